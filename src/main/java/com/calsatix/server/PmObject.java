/*
 * Maps a BmObject record type onto its database table. It builds SQL text for reads, inserts,
 * updates, deletes, counts and paged lists, runs it through a PmConn, and turns each result row
 * back into a BmObject through populate, which subclasses supply. Most public operations come in
 * pairs: one opens its own PmConn (for writes it also disables auto-commit and commits only when
 * the result has no errors), then delegates to an overload that takes a caller's connection so
 * several steps can share one transaction. The bmObject and joinList fields must be set before any
 * read, because every query takes its table kind, id column and join clauses from them. A save
 * runs prepareSave, field validation, creator or modifier stamping and doUpdate, then writes an
 * audit row when the program has auditing enabled.
 */
package com.calsatix.server;

import com.calsatix.server.sf.PmProgram;
import com.calsatix.shared.BmException;
import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmFieldValidator;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmOrder;
import com.calsatix.shared.BmSearchField;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.SQLUtil;
import com.calsatix.shared.sf.BmoProgram;
import com.calsatix.shared.sf.BmoSFLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class extended per record type; subclasses override populate and may override validate,
 * prepareSave, action, actionBatch, flexList and getDisclosureFilters.
 */
public class PmObject {

	private BmObject bmObject;			// Clase para Construir ACCESO a BASE DE DATOS, Llena Registros de BASE DE DATOS con Clases BMO
	private ArrayList<PmJoin> joinList;	// Lista de Campos Dependientes (Foreign)
	/**
	 * Holds the connection settings, production flag, date formats and login info used by every
	 * PmConn opened here and by the logging, stamping and audit steps.
	 */
	private SFParams sFParams;
	/**
	 * Has an effect only when getDisclosureFilters returns non-empty text; getCountSql and
	 * getListSql check both before adding the disclosure condition.
	 */
	boolean discloseSetting = false;	// Enable or disable Disclose Process
	
	public PmObject(SFParams sFParams) throws SFPmException {
		this.sFParams = sFParams;
	}
	
	/**
	 * Opens a dedicated connection for a single lookup and closes it in finally, whether or not
	 * the row is found.
	 */
	public BmObject get(int id) throws SFException {
		PmConn pmConn = new PmConn(sFParams);
		try {
			pmConn.open();
			return get(pmConn, id);
		} catch (SFPmException e) {
			throw new SFException(e.toString());
		} finally {
			pmConn.close();
		}		
	}
	
	/**
	 * Selects all columns of the main table plus joined tables where the id column equals id, then
	 * builds the object from the row. Example: id 7 gives SELECT * FROM <table> <joins> WHERE
	 * <idField> = 7. A missing row raises an error that names the table and the id.
	 */
	public BmObject get(PmConn pmConn, int id) throws SFException {
		String sql = "";
		try {
			sql = "SELECT * FROM " + formatKind(bmObject.getKind()) + " ";
			sql += getJoinSql();
			sql += " WHERE " + bmObject.getIdFieldName() + " = " + id;
			
			printDevLog("PmObject-get(): " + sql); 
			
			pmConn.doFetch(sql);
			// Only the first row is used; any further rows are ignored.
			if (pmConn.next()) {
				return populate(pmConn);
			} else {
				throw new SFPmException(
							"Registro no encontrado de tabla " +
						 	formatKind(bmObject.getKind()) + 
						 	" id= " + id);	
			}
		} catch (SFPmException e) {
			throw new SFException(e.toString());
		}
	}
	
	public BmObject getFirst() throws SFException {
		PmConn pmConn = new PmConn(sFParams);
		try {
			pmConn.open();
			return getFirst(pmConn);
		} catch (SFPmException e) {
			throw new SFException(e.toString());
		} finally {
			pmConn.close();
		}		
	}
	
	/**
	 * Returns the first row in the object's default order from getOrderFields. A table with no
	 * rows raises an error naming the table.
	 */
	public BmObject getFirst(PmConn pmConn) throws SFException {
		String sql = "";
		try {
			sql = "SELECT * FROM " + formatKind(bmObject.getKind()) + " ";
			sql += getJoinSql();
			// If the object has no default order either, getOrderSql adds no ORDER BY, and the row
			// returned is whatever the database yields first.
			sql += " " + getOrderSql(bmObject.getOrderFields()) + " ";
			printDevLog("PmObject-getFirst(): " + sql); 
			pmConn.doFetch(sql);
			if (pmConn.next()) {
				return populate(pmConn);
			} else {
				throw new SFPmException(
							"Registro no encontrado de tabla " +
						 	formatKind(bmObject.getKind()));	
			}
		} catch (SFPmException e) {
			throw new SFException(e.toString());
		}
	}	
	
	public BmObject getBy(int foreignId, String foreignFieldname) throws SFException {
		PmConn pmConn = new PmConn(sFParams);
		try {
			pmConn.open();
			return getBy(pmConn, foreignId, foreignFieldname);
		} catch (SFPmException e) {
			throw new SFException(e.toString());
		} finally {
			pmConn.close();
		}						
	}
	
	/**
	 * Returns the first row whose foreignFieldname column equals foreignId. The field name goes
	 * into the SQL text exactly as given, so it must be a column name valid for this table and its
	 * joins.
	 */
	public BmObject getBy(PmConn pmConn, int foreignId, String foreignFieldname) throws SFException {
		String sql = "";
		try {
			sql = "SELECT * FROM " + formatKind(bmObject.getKind()) + " ";
			sql += getJoinSql();
			sql += " WHERE " + foreignFieldname + " = " + foreignId;
			printDevLog("PmObject-getBy(): " + sql); 
			pmConn.doFetch(sql);
			if (pmConn.next()) {
				return populate(pmConn);
			} else {
				throw new SFPmException(
							"Registro no encontrado de tabla " +
						 	formatKind(bmObject.getKind()) + 
						 	", campo foraneo: " + foreignFieldname + 
						 	", foreignId = " + foreignId);	
			}
		} catch (SFPmException e) {
			throw new SFException(e.toString());
		}		
	}
	
	public BmObject getBy(String value, String fieldName) throws SFException {
		PmConn pmConn = new PmConn(sFParams);
		try {
			pmConn.open();
			return getBy(pmConn, value, fieldName);
		} catch (SFPmException e) {
			throw new SFException(e.toString());
		} finally {
			pmConn.close();
		}						
	}
	
	/**
	 * Works like the numeric lookup but compares against a quoted text value; a missing row raises
	 * an error naming the field and the value.
	 */
	public BmObject getBy(PmConn pmConn, String value, String fieldName) throws SFException {
		String sql = "";
		try {
			sql = "SELECT * FROM " + formatKind(bmObject.getKind()) + " ";
			sql += getJoinSql();
			// Escapar comillas simples del valor
			String sqlValue = (value == null) ? null : value.replace("'", "''");
			// Example: O'Brien becomes 'O''Brien' in the SQL. A null value is concatenated as the
			// text null inside the quotes.
			sql += " WHERE " + fieldName + " = '" + sqlValue + "'";
			printDevLog("PmObject-getBy(): " + sql); 
			pmConn.doFetch(sql);
			if (pmConn.next()) {
				return populate(pmConn);
			} else {
				throw new SFPmException(
							"Registro no encontrado de tabla " +
						 	formatKind(bmObject.getKind()) + 
						 	", campo : " + fieldName + 
						 	", valor = " + value);	
			}
		} catch (SFPmException e) {
			throw new SFException(e.toString());
		}		
	}
	
	/**
	 * Writes one record through a prepared statement: an UPDATE when the object already has a
	 * positive id, otherwise an INSERT. Each entry of fields gets one ? in list order and is bound
	 * in that same order below. Returns the object's id, which after an insert is the generated
	 * key. A null fields list, or a doUpdate result other than 1, raises an error.
	 */
	protected int doUpdate(PmConn pmConn, BmObject bmObject, ArrayList<BmField> fields) throws SFException {
		if (fields != null) {
			String sql = "";
			
			// Realizar insert o update
			if (bmObject.getId() > 0) {
				sql += getUpdateSql(bmObject, fields);
			}
			else {
				sql += getInsertSql(bmObject, fields);
			}

			// The statement must be prepared before any parameter is bound.
			pmConn.prepareStatement(sql);
			BmField bmField;

			// Llenar los parametros del Prepared Statement
			Iterator<BmField> fieldIterator = fields.iterator();
			String values = "";
			while (fieldIterator.hasNext()) {
				bmField = fieldIterator.next();

				// ID-type fields whose value is empty, '0' or less than 1 are stored as NULL
				// rather than a number. For example, a value of '0' binds NULL.
				if ( bmField.getFieldType() == BmFieldType.ID ) {
					if (bmField.getValue().equals("") || bmField.getValue().equals("0") || bmField.toInteger() < 1)
						pmConn.setString(null);
					else
						pmConn.insertParameter(bmField);
				}
				else if (bmField.getValue().equals("")) {
					pmConn.setString(null);
				}
				else if (bmField.getFieldType() == BmFieldType.PASSWORD ) {
					pmConn.setString ( new DESPassword().encryptPassword( bmField.toString() ) );
				}
				else {
					pmConn.insertParameter(bmField);
				}
				
				// The values trace is built only outside production, and password values are
				// masked as ****.
				if ( !getSFParams().isProduction() ) {
					String logValue = (bmField.getFieldType() == BmFieldType.PASSWORD) ? "****" : bmField.toString();
					values += "(" + bmField.getName() + " = '" + logValue + "'), ";
				}
			}

			// Agregar id para hacer el Update
			if (bmObject.getId() > 0)
				pmConn.insertParameter(bmObject.getIdField()); 

			printDevLog("PmObject-doUpdate(): " + sql + " !! values: " + values); 
			
			// A return of 1 from doUpdate counts as success; any other value raises an error that
			// includes the SQL.
			if (pmConn.doUpdate() == 1) {
				if (bmObject.getId() <= 0) { 
					// Asignar el id generado al objeto
					bmObject.setId(pmConn.getNewId());	
					printDevLog(getClass().getName() + "-doUpdate(): Registro se Almaceno Correctamente: " + sql);
				}
			} else {
				printDevLog(getClass().getName() + "-doUpdate(): Error al Almacenar Registro: " + sql);
				throw new SFPmException("Error al Almacenar Registro " + sql);
			}
		} else {
			throw new SFPmException(getClass().getName() + " - doUpdate: lista de campos <BmField> nula.");
		}
		return bmObject.getId();
	}	
	
	/**
	 * Saves inside its own transaction. The record and its audit row are committed together, and
	 * only when the result has no errors. Otherwise commit is skipped. Errors thrown along the way
	 * are added to the result as a message instead of propagating.
	 */
	public BmUpdateResult save(BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		PmConn pmConn = new PmConn(getSFParams());
		// Captured before saving because an insert assigns an id, after which getId would no
		// longer show that the record was new.
		boolean newRecord = bmObject.getId() <= 0;
		try {
			pmConn.open();
			pmConn.disableAutoCommit();

			bmUpdateResult = save(pmConn, bmObject, bmUpdateResult);
			
			if (!bmUpdateResult.hasErrors()) {
				// Audit action code: 'I' for a new record, 'U' for an update; delete passes 'D'.
				char action = 'U';
				if (newRecord) {
					action = 'I';
				}
				checkAudit(pmConn, bmObject, action, bmUpdateResult);
				
				pmConn.commit();
			}
		} catch ( SFException e) {
			bmUpdateResult.addMsg(e.toString());
			printDevLog(getClass().getName() + "-save() ERROR " + e.toString());
		} finally {
			pmConn.close();
		}
		return bmUpdateResult;
	}
	
	/**
	 * Core save on the caller's connection, without committing. It runs the prepareSave hook and
	 * then autoValidate, and only if no errors were recorded does it stamp the log fields and
	 * write the record. A database error whose text contains Duplicate becomes a field error on
	 * the object's first field. Any other error is rethrown with this class name prefixed.
	 */
	public BmUpdateResult save(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		prepareSave(bmObject);
		autoValidate(bmObject, bmUpdateResult);

		try {
			if (!bmUpdateResult.hasErrors()) {
				if (bmObject.getId() > 0) {
					// Existing records get the modifier user and time; new records get the creator
					// user and time.
					updateSFLogFields(bmObject);
				} else {
					createSFLogFields(bmObject);
				}
				
				int id = doUpdate(pmConn, bmObject, bmObject.getFieldList());
				// The id is copied to both the object and the result; checkAudit later reads the
				// record id from the result.
				bmObject.setId(id);
				bmUpdateResult.setId(id);
				bmUpdateResult.setBmObject(bmObject);
			}
		} catch (SFException e) {
			if (!e.toString().contains("Duplicate"))
				throw new SFException(getClass().getName() + "-doUpdate(): " + e.toString());
			bmUpdateResult.addError(bmObject.getFirstField().getName(), "Registro existente / duplicado.");
		}
		return bmUpdateResult;
	}	
	
	/**
	 * Uses the same transaction, audit and error handling as save, but delegates to the
	 * connection-level saveSimple.
	 */
	public BmUpdateResult saveSimple(BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		PmConn pmConn = new PmConn(getSFParams());
		boolean newRecord = bmObject.getId() <= 0;
		try {
			pmConn.open();
			pmConn.disableAutoCommit();

			bmUpdateResult = saveSimple(pmConn, bmObject, bmUpdateResult);
			
			if (!bmUpdateResult.hasErrors()) {
				char action = 'U';
				if (newRecord) {
					action = 'I';
				}
				checkAudit(pmConn, bmObject, action, bmUpdateResult);
				
				pmConn.commit();
			}
		} catch ( SFException e) {
			bmUpdateResult.addMsg(e.toString());
			printDevLog(getClass().getName() + "-saveSimple() ERROR " + e.toString());
		} finally {
			pmConn.close();
		}
		return bmUpdateResult;
	}
	
	/**
	 * Performs the same steps as the connection-level save; only the prefix of the rethrown error
	 * message differs.
	 */
	public BmUpdateResult saveSimple(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		prepareSave(bmObject);
		autoValidate(bmObject, bmUpdateResult);

		try {
			if (!bmUpdateResult.hasErrors()) {
				if (bmObject.getId() > 0) {
					updateSFLogFields(bmObject);
				} else {
					createSFLogFields(bmObject);
				}
				
				int id = doUpdate(pmConn, bmObject, bmObject.getFieldList());
				bmObject.setId(id);
				bmUpdateResult.setId(id);
				bmUpdateResult.setBmObject(bmObject);
			}
		} catch (SFException e) {
			if (!e.toString().contains("Duplicate"))
				throw new SFException(getClass().getName() + "-saveSimple(): " + e.toString());
			bmUpdateResult.addError(bmObject.getFirstField().getName(), "Registro existente / duplicado.");
		}
		return bmUpdateResult;
	}
		
	/**
	 * Writes an audit row only when the object's program code resolves to a program with its audit
	 * flag on and a positive id. An SFException in these steps is printed and swallowed, so this
	 * kind of audit failure does not fail the surrounding save or delete.
	 */
	private void checkAudit(PmConn pmConn, BmObject bmObject, char action, BmUpdateResult bmUpdateResult) {
		try {
			// The program lookup goes through PmProgram.getBy and does not use pmConn.
			BmoProgram bmoProgram = getBmoProgramByCode(bmObject.getProgramCode());
			if ( bmoProgram != null ) {
				if ( bmoProgram.getEnableAudit().toBoolean() ) {
					int programId = getProgramId(pmConn, bmObject.getProgramCode());
					if ( programId > 0 ) {
						auditSFLog(pmConn, bmObject, programId, action, bmUpdateResult);
					}
				}
			}		
		} catch (SFException e) {
			System.out.println( getClass().getName() + "-checkAudit(): ERROR: El Modulo " + bmObject.getProgramCode() + " no sera auditado: " + e.toString() );
		}		
	}
	
	/**
	 * Returns the id of the programs row whose code matches programCode through LIKE, or 0 when
	 * nothing matches; a 0 makes checkAudit skip auditing.
	 */
	private int getProgramId(PmConn pmConn, String programCode) throws SFException {
		int programId = 0;
		pmConn.doFetch("SELECT prog_programid FROM " + formatKind("programs") + " WHERE prog_code LIKE '" +
				programCode + "'");
		// If several codes match, only the first row returned is used.
		if (pmConn.next())
			programId = pmConn.getInt("prog_programid");
		
		return programId;
	}	
	
	/**
	 * Builds a BmoSFLog row and stores it on the same connection, so it is committed or discarded
	 * together with the change it describes. The row holds the action, the current time, a header
	 * from the object's list-box fields, its audit data, the program and record ids and the
	 * logged-in user.
	 */
	private void auditSFLog(PmConn pmConn, BmObject bmObject, int programId, char action, BmUpdateResult bmUpdateResult) throws SFException {
		BmoSFLog bmoSFLog = new BmoSFLog();

		bmoSFLog.getAction().setValue(action);
		bmoSFLog.getTimestamp().setValue(
				SFServerUtil.nowToString(getSFParams(), getSFParams().getDateTimeFormat()));
		
		String header = bmObject.listBoxFieldsToString();
		// Header text that is too long is cut. Example: with a header size of 100 and a
		// 150-character text, the first 98 characters are kept.
		if (header.length() > bmoSFLog.getHeader().getSize())
			header = header.substring(0, bmoSFLog.getHeader().getSize() - 2);
			
		bmoSFLog.getHeader().setValue(header);
		
		bmoSFLog.getData().setValue(bmObject.auditString());
		bmoSFLog.getProgramId().setValue(programId);
		// The record id comes from the result; save and delete set it before calling checkAudit.
		bmoSFLog.getRecordId().setValue(bmUpdateResult.getId());
		bmoSFLog.getUsername().setValue(
				getSFParams().getLoginInfo().getBmoUser().getCode().toString());		
		bmoSFLog.getUserId().setValue(getSFParams().getLoginInfo().getUserId());
		
		// Goes through the same doUpdate path as any record, so the log object's id decides
		// between INSERT and UPDATE.
		doUpdate(pmConn, bmoSFLog, bmoSFLog.getFieldList());		
	}

	/**
	 * Checks every non-internal field: the client-specific required flag, the generic required and
	 * type validation, uniqueness against the table, and date or date-time format. Each problem is
	 * added as an error keyed by field name. After that the subclass validate hook runs.
	 */
	protected void autoValidate(BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		Iterator<BmField> fieldIterator = bmObject.getFieldList().iterator();
		while (fieldIterator.hasNext()) {
			BmField bmField = fieldIterator.next();

			// No realizar validaciones a campos internos
			if (!bmField.isInternal()) {
				// Determinar si un campo es requerido dependiendo del CLIENTE en particular
				if ( sFParams.isFieldRequired(bmField) ) {
					// This only tightens the rule: a field that the client settings require
					// becomes non-nullable, while a field they do not require keeps its existing
					// nullable flag.
					bmField.setNullable(false);
				}
				
				// Validar: requerido, tipo de datos
				String errors = BmFieldValidator.validateBmField(bmField);
				if ( errors.length() > 0 ) {
					bmUpdateResult.addError(bmField.getName(), errors);
				}
				
				// Each unique field costs a separate query on its own connection.
				if ( bmField.isUnique() ) {
					if ( !isUniqueField(bmObject, bmField) )
						bmUpdateResult.addError(bmField.getName(),
								bmField.getLabel() + " (" + bmField.toString() + ") existente en el sistema.");
				}
				
				// Empty values skip the format checks; whether the field is required was already
				// handled by validateBmField.
				if ( !bmField.toString().equals("")) {
					if ( bmField.getFieldType() == BmFieldType.DATE ) {
						if ( !SFServerUtil.isValidDate(getSFParams(), bmField.toString()) ) {
							bmUpdateResult.addError(bmField.getName(), "Formato de Fecha Invalido. Debe ser: " + getSFParams().getDateFormat());							
						}
					} else if ( bmField.getFieldType() == BmFieldType.DATETIME ) {
						// A date-time field given only a valid date is accepted and converted
						// through dateToDateTime before saving. A value that is neither a valid
						// date-time nor a valid date is rejected.
						if ( !SFServerUtil.isValidDateTime(getSFParams(), bmField.toString()) ) {
							if ( SFServerUtil.isValidDate(getSFParams(), bmField.toString()) ) {
								String value = bmField.getValue();
								bmField.setValue( SFServerUtil.dateToDateTime(getSFParams(), value) );
							} else {
								bmUpdateResult.addError(bmField.getName(), "Formato de Fecha/Hora Invalido. Debe ser: " + getSFParams().getDateTimeFormat());							
							}
						}
					}
				}
			}
		}
		
		// The subclass hook runs after the field checks, so it sees values already converted
		// above.
		validate(bmObject, bmUpdateResult);
		
		// Asegurarse de que si hay errores no se marquen como que no hay
		if (!bmUpdateResult.hasErrors() && bmUpdateResult.getBmErrorList().size() > 0) {
			bmUpdateResult.hasErrors(true);
			if (bmUpdateResult.getMsg() == null || bmUpdateResult.getMsg().equals(""))
				bmUpdateResult.setMsg(getClass().getName() 
						+ "-save() : Error al guardar no identificado.");
		}
	}
	
	/**
	 * Looks for another row whose column matches the field value, ignoring case. Returns false if
	 * such a row exists.
	 */
	private boolean isUniqueField(BmObject bmObject, BmField bmField) throws SFException {
		boolean isUnique = true;
		PmConn pmConn = new PmConn(sFParams);
		String sql = "";
		try {
			pmConn.open();
			
			String value = bmField.toString().replace("'", " ");
			
			sql = "SELECT " + bmField.getName() + " FROM " + 
				formatKind(bmObject.getKind()) + " ";
			
			sql += " WHERE (UPPER(" + bmField.getName() + ") = UPPER(?)";
			// For an update, the record's own row is excluded so that saving an unchanged value
			// does not clash with itself. Example: id 12 adds AND <idField> <> 12.
			if (bmObject.getId() > 0) {
				sql += " AND " + bmObject.getIdFieldName() + " <> " + bmObject.getId();
			}
			sql += ")";
			
			printDevLog("PmObject-isUniqueField(): " + sql); 
			pmConn.prepareStatement(sql);
			pmConn.setString(value);
			pmConn.doFetch();
			if (pmConn.next())
				isUnique = false;
		} catch (SFPmException e) {
			throw new SFException(e.toString());
		} finally {
			pmConn.close();
		}		
		return isUnique;
	}
	
	/**
	 * Deletes inside its own transaction and commits only when no errors were recorded; thrown
	 * errors become a message on the result.
	 */
	public BmUpdateResult delete(BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		PmConn pmConn = new PmConn(getSFParams());
		try {
			pmConn.open();
			pmConn.disableAutoCommit();

			bmUpdateResult = delete(pmConn, bmObject, bmUpdateResult);
			if (!bmUpdateResult.hasErrors()) {
				pmConn.commit();
			}
		} catch ( SFException e) {
			bmUpdateResult.addMsg(e.toString());
			printDevLog(getClass().getName() + "-delete() ERROR " + e.toString());
		} finally {
			pmConn.close();
		}
		return bmUpdateResult;
	}
	
	/**
	 * Deletes by id and writes a 'D' audit row on the same connection. A database error whose text
	 * contains constraint is not thrown. It becomes two errors instead: a user message on the
	 * first field and the raw text under the program code.
	 */
	public BmUpdateResult delete(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		String sql = "";
		try {
			sql = "DELETE FROM " + formatKind(bmObject.getKind()) + " ";
			sql += " WHERE " + bmObject.getIdFieldName() + " = " + bmObject.getId();
			pmConn.doUpdate(sql);				
			// Set before checkAudit so that the audit row records the deleted id.
			bmUpdateResult.setId(bmObject.getId());
			
			checkAudit(pmConn, bmObject, 'D', bmUpdateResult);
			
		} catch (SFException e) {
			if ( !e.toString().contains("constraint") ) {
				throw new SFException(getClass().getName() + "-delete(): " + e.toString());
			} else {
				bmUpdateResult.addError(bmObject.getFirstField().getName(), 
						"No se puede eliminar: existen registros ligados.");
				bmUpdateResult.addError(bmObject.getProgramCode(), e.toString() );
			}
		} 
		return bmUpdateResult;		
	}
	
	/**
	 * Unlike delete, this neither disables auto-commit nor calls commit, and it writes no audit
	 * row. Errors from opening the connection are added to the result under the program code.
	 */
	public BmUpdateResult deleteBy(BmObject bmObject, String fieldName1, int id1, 
			String fieldName2, int id2,
			BmUpdateResult bmUpdateResult) throws SFException {
		PmConn pmConn = new PmConn(sFParams);
		try {
			pmConn.open();
			deleteBy(pmConn, bmObject, fieldName1, id1, fieldName2, id2, bmUpdateResult);
		} catch (SFPmException e) {
			bmUpdateResult.addError(bmObject.getProgramCode(), e.toString() );
			printDevLog("PmObject-deleteBy(): " + e.toString()); 
			return bmUpdateResult;
		} finally {
			pmConn.close();
		}
		return bmUpdateResult;
	}
	
	/**
	 * Deletes rows matching two integer columns. Example: a, 3, b, 5 gives DELETE FROM <table>
	 * WHERE a = 3 AND b = 5. A database error is recorded under the program code instead of being
	 * thrown.
	 */
	public BmUpdateResult deleteBy(PmConn pmConn, BmObject bmObject, String fieldName1, int id1, 
			String fieldName2, int id2, BmUpdateResult bmUpdateResult) throws SFException {
		String sql = "";
		try {
			sql = "DELETE FROM " + formatKind(bmObject.getKind()) + " ";
			sql += " WHERE " + fieldName1 + " = " + id1;
			sql += " AND " + fieldName2 + " = " + id2;
			printDevLog("PmObject-deleteBy(): " + sql); 
			
			pmConn.doUpdate(sql);
		} catch (SFPmException e) {
			bmUpdateResult.addError(bmObject.getProgramCode(), e.toString() );
		} 
		return bmUpdateResult;		
	}
	
	public ArrayList<BmObject> list() throws SFException {
		// The leading null is the filter list, not a connection, so this six-argument call opens
		// its own connection. An offset of -1 means unpaged: all columns are selected and no
		// paging clause is added.
		return list(null, null, "", null, -1, sFParams.getListPageSize());
	}
	
	public ArrayList<BmObject> list(PmConn pmConn) throws SFException {
		return list(pmConn, null, null, "", null, -1, sFParams.getListPageSize());
	}	
	
	public ArrayList<BmObject> list(ArrayList<BmSearchField> searchFields, String searchText, ArrayList<BmOrder> orderFields) throws SFException {		
		return list(null, searchFields, searchText, orderFields, -1, sFParams.getListPageSize());
	}	
	
	/**
	 * A null filter gives an empty filter list, which adds no WHERE condition.
	 */
	public ArrayList<BmObject> list(PmConn pmConn, BmFilter bmFilter, ArrayList<BmOrder> orderFields) throws SFException {
		ArrayList<BmFilter> filters = new ArrayList<BmFilter>();
		if (bmFilter != null)
			filters.add(bmFilter);
		return list(pmConn, filters, null, "", orderFields, -1, sFParams.getListPageSize());
	}	
	
	public ArrayList<BmObject> list(PmConn pmConn, ArrayList<BmSearchField> searchFields, String searchText, ArrayList<BmOrder> orderFields) throws SFException {
		return list(pmConn, null, searchFields, searchText, orderFields, -1, sFParams.getListPageSize());
	}		
	
	public ArrayList<BmObject> list(BmFilter bmFilter) throws SFException {
		ArrayList<BmFilter> filters = new ArrayList<BmFilter>();
		if (bmFilter != null)
			filters.add(bmFilter);
		return list(filters, null, "", null, -1, sFParams.getListPageSize());
	}
	
	/**
	 * A rowOffset of 0 or more switches to paged mode with the configured page size and the
	 * limited display column list.
	 */
	public ArrayList<BmObject> list(BmFilter bmFilter, int rowOffset) throws SFException {
		ArrayList<BmFilter> filters = new ArrayList<BmFilter>();
		if (bmFilter != null)
			filters.add(bmFilter);
		return list(filters, null, "", null, rowOffset, sFParams.getListPageSize());
	}
	
	public ArrayList<BmObject> list(ArrayList<BmFilter> filters) throws SFException {
		return list(filters, null, "", null, -1, sFParams.getListPageSize());
	}
	
	public ArrayList<BmObject> list(PmConn pmConn, ArrayList<BmFilter> filters) throws SFException {
		return list(pmConn, filters, null, "", null, -1, sFParams.getListPageSize());
	}
	
	public ArrayList<BmObject> list(PmConn pmConn, BmFilter bmFilter) throws SFException {
		ArrayList<BmFilter> filters = new ArrayList<BmFilter>();
		if (bmFilter != null)
			filters.add(bmFilter);
		return list(pmConn, filters, null, "", null, -1, sFParams.getListPageSize());
	}	
	
	/**
	 * Opens its own connection around the connection-level list and closes it in finally.
	 */
	public ArrayList<BmObject> list(ArrayList<BmFilter> filters, ArrayList<BmSearchField> searchFields, String searchText, 
			ArrayList<BmOrder> orderFields, int offset, int listPageSize) throws SFException {
		
		ArrayList<BmObject> resultList = new ArrayList<BmObject>();

		PmConn pmConn = new PmConn(sFParams);		
		try {
			pmConn.open();
			resultList = list(pmConn, filters, searchFields, searchText, orderFields, offset, listPageSize);
		} catch (SFPmException e) {
			throw new SFException("ERROR: " + getClass().getName()+ "-list(): " + e.toString());
		} finally {
			pmConn.close();
		}
		return resultList;
	}
	
	/**
	 * Builds the SQL, runs it with the search text bound, and populates one object per row in
	 * result order.
	 */
	public ArrayList<BmObject> list(PmConn pmConn, ArrayList<BmFilter> filters, ArrayList<BmSearchField> searchFields, String searchText, 
			ArrayList<BmOrder> orderFields, int offset, int listPageSize) throws SFException {
		ArrayList<BmObject> resultList = new ArrayList<BmObject>();
		String sql = "";
		try {
			// Must run before populate, because it sets the connection's limit-fetch flag, which
			// autoPopulate reads to choose which fields to fill.
			sql = getListSql(pmConn, filters, searchFields, searchText, orderFields, offset, listPageSize);											 
			printDevLog("PmObject-list(): " + sql); 
			
			doSearchFetch(pmConn, sql, searchFields, searchText);
			while (pmConn.next()) 
				resultList.add(populate(pmConn));
		} catch (SFPmException e) {
			throw new SFException("ERROR: " + getClass().getName()+ "-list(): " + e.toString());
		}		
		return resultList;		
	}
	
	public int count() throws SFException {
		return count(null, null, "");
	}
	
	public int count(BmFilter bmFilter) throws SFException {
		ArrayList<BmFilter> filters = new ArrayList<BmFilter>();
		if (bmFilter != null)
			filters.add(bmFilter);
		return count(filters, null, "");
	}	
	
	public int count(ArrayList<BmFilter> filters, ArrayList<BmSearchField> searchFields, String searchText) throws SFException {
		PmConn pmConn = new PmConn(sFParams);
		int count = 0;
		try {
			pmConn.open();
			count = count(pmConn, filters, searchFields, searchText);
		} catch (SFPmException e) {
			throw new SFException("ERROR: " + getClass().getName()+ "-count(): " + e.toString());
		} finally {
			pmConn.close();
		}
		return count;
	}		
	
	/**
	 * Counts rows using the same joins, search, filter and disclosure conditions as list, without
	 * order or paging. Returns 0 if no row comes back.
	 */
	public int count(PmConn pmConn, ArrayList<BmFilter> filters, ArrayList<BmSearchField> searchFields, String searchText) throws SFException {
		int count = 0;
		String sql = " ";
		try {
			sql = getCountSql(filters, searchFields, searchText);											 
			printDevLog("PmObject-count(): " + sql); 
			
			doSearchFetch(pmConn, sql, searchFields, searchText);
			// The count is the first column of the single result row.
			if (pmConn.next()) count = pmConn.getInt(1);			
		} catch (SFPmException e) {
			throw new SFException("ERROR: " + getClass().getName()+ "-count(): " + e.toString());
		}
		return count;		
	}	
	
	/* ********************************************************************************************
	 * ********************************************************************************************
	 * ***************************************   SQL QUERIES   ************************************
	 * ********************************************************************************************
	 * ********************************************************************************************
	 * **/
	private String getInsertSql(BmObject bmObject, ArrayList<BmField> fields) {
		// Builds INSERT INTO <table> ( name, age) VALUES ( ?,?) for the fields name and age: one
		// column and one placeholder per field, in list order.
		String sql = "";
		Iterator<BmField> fieldIterator = fields.iterator();
		int fieldCount = fields.size();
		
		sql = "INSERT INTO " + formatKind(bmObject.getKind()) + " ( ";
		int i = 1;
		while (fieldIterator.hasNext()) {
			BmField bmField = fieldIterator.next();
			sql += bmField.getName();
			if (i < fieldCount) sql += ", ";
			i += 1;
		}
		sql += ") VALUES ( ";
		for (int j = 1; j <= fieldCount; j++) {
			sql += "?";
			if (j < fieldCount) sql += ",";
		}
		sql += ")";
		
		return sql;
	}
	
	/**
	 * For the fields name and age this gives UPDATE <table> SET name = ?, age = ? WHERE <idField>
	 * = ?. The id placeholder comes last, matching doUpdate binding the id after the fields.
	 */
	private String getUpdateSql(BmObject bmObject, ArrayList<BmField> fields) {
		String sql = "";
		int fieldCount = fields.size();
		Iterator<BmField> fieldList = fields.iterator();

		sql = " UPDATE " + formatKind(bmObject.getKind()) + " SET "; 
		int i = 1;
		while (fieldList.hasNext()) {
			BmField bmField = fieldList.next();
			sql += bmField.getName() + " = ?";
			if (i < fieldCount) sql += ", ";
			i += 1;
		}
		sql += " WHERE " + bmObject.getIdFieldName() + " = ?";
		
		return sql;
	}

	/**
	 * Wraps whichever parts are active in WHERE ( search AND filters AND disclosure ), with AND
	 * only between parts that are present. Example: search alone gives WHERE ( ( UPPER(f) LIKE
	 * UPPER(?) ) ).
	 */
	private String getCountSql(ArrayList<BmFilter> filters, ArrayList<BmSearchField> searchFields, String searchText) {
		String sql = "";
		sql += "SELECT COUNT(*) FROM " + formatKind(bmObject.getKind()) + " ";
		sql += getJoinSql();
	
		// Search needs both a non-empty field list and non-empty text. Its placeholders are bound
		// later in doSearchFetch.
		boolean willSearch = searchFields != null && searchFields.size() > 0 && !searchText.equals(""); 
		boolean willFilter = filters != null && filters.size() > 0;			
		String disclosureFilters = getDisclosureFilters();
		// Disclosure applies only when the subclass returns condition text and
		// enableDiscloseSetting has been called.
		boolean willDisclose = disclosureFilters.length() > 0 && getDiscloseSetting();
		if (willSearch || willFilter || willDisclose) {
			
			 
			sql += " WHERE ( ";
			
			if (willSearch) 
				sql += getSearchSql(searchFields, searchText);
			
			if (willSearch && willFilter) 
				sql += " AND ";
			
			if (willFilter) 
				sql += getFilterSql(filters);
			
			if ( (willSearch || willFilter) && willDisclose) 
				sql += " AND ";
			
			if (willDisclose)
				sql += " ( " + disclosureFilters + " ) ";
			
			sql += " ) ";
		}		
		return sql;
	}	
	
	/**
	 * Sets the connection's limit-fetch flag as a side effect, so the same PmConn must be used for
	 * the fetch and the populate calls that follow.
	 */
	private String getListSql(PmConn pmConn, ArrayList<BmFilter> filters, ArrayList<BmSearchField> searchFields, String searchText, 
								ArrayList<BmOrder> order, int offset, int listPageSize) {
		String sql = "";

		// Paged lists select only the limit display fields of the object and of each joined
		// object; unpaged lists select every column.
		if (offset >= 0 ) {
			pmConn.setLimitFetchFields(true);
			sql += "SELECT " + getListLimitSelectFieldsSql(bmObject) + " FROM " + formatKind(bmObject.getKind());
		} 
		else {
			pmConn.setLimitFetchFields(false);
			sql += "SELECT * FROM " + formatKind(bmObject.getKind());
		}

		sql += getJoinSql();
		boolean willSearch = searchFields != null && searchFields.size() > 0 && !searchText.equals(""); 
		boolean willFilter = filters != null && filters.size() > 0;			
		String disclosureFilters = getDisclosureFilters();
		boolean willDisclose = disclosureFilters.length() > 0 && getDiscloseSetting();
		if (willSearch || willFilter || willDisclose) {
			sql += " WHERE ( ";
			if (willSearch) 
				sql += getSearchSql(searchFields, searchText);
			
			if (willSearch && willFilter) 
				sql += " AND ";
			
			if (willFilter) 
				sql += getFilterSql(filters);
			
			if ( (willSearch || willFilter) && willDisclose) 
				sql += " AND ";
			
			if (willDisclose)
				sql += " ( " + disclosureFilters + " ) ";
			
			sql += " ) ";
		}
		// Falls back to the object's default order when order is null or empty.
		sql += getOrderSql(order);
		
		// The paging clause text comes from SQLUtil.formatPaging using the configured settings,
		// and it is placed after ORDER BY.
		if (offset >= 0 )
			sql += SQLUtil.formatPaging(getSFParams(), offset, listPageSize); 
		
		return sql;
	}
	
	/**
	 * Lists the main object's limit display fields separated by commas, then appends each joined
	 * object's limit display fields unless that name followed by a space is already present. A
	 * column shared by two objects is therefore listed once.
	 */
	private String getListLimitSelectFieldsSql(BmObject bmObject) {
		String selectFields = " ";
		Iterator<BmField> localLimitFieldNamesList = bmObject.getLimitDisplayFieldList().iterator();
		while (localLimitFieldNamesList.hasNext()) {
			BmField nextField = localLimitFieldNamesList.next();
			selectFields += nextField.getName() + " ";
			if (localLimitFieldNamesList.hasNext())
				selectFields += ", ";			
		}
		if (joinList != null && joinList.size() > 0) {
			Iterator<PmJoin> fieldIterator = joinList.iterator();
			while (fieldIterator.hasNext()) {				
				PmJoin pmJoin = fieldIterator.next();
				BmObject foreignBmObject = pmJoin.getForeignBmObject();
				Iterator<BmField> foreignLimitFieldNamesList = foreignBmObject.getLimitDisplayFieldList().iterator();
				while (foreignLimitFieldNamesList.hasNext()) {
					BmField nextField = foreignLimitFieldNamesList.next();
					if (selectFields.indexOf(nextField.getName() + " ") <= 0)
						selectFields += ", " + nextField.getName() + " ";
				}
			}		
		} 
		
		return selectFields;
	}	
	
	/**
	 * Returns one join clause per PmJoin, formatted by SQLUtil.formatJoinSql and separated by
	 * spaces. With no joins it returns a single space, so callers can always append the result.
	 */
	private String getJoinSql() {
		String joinSql = " ";
		if (joinList != null && joinList.size() > 0) {
			
			Iterator<PmJoin> fieldIterator = joinList.iterator();
			while (fieldIterator.hasNext()) {				
				PmJoin pmJoin = fieldIterator.next();
				joinSql += SQLUtil.formatJoinSql(getSFParams(), pmJoin) + " ";
			}		
			
			return joinSql;
		} else
			return joinSql;
	}
	
	/**
	 * Builds ( UPPER(f1) LIKE UPPER(?) OR UPPER(f2) LIKE UPPER(?) ), so the text matches any
	 * listed field regardless of case. Returns a single space when search is inactive.
	 */
	private String getSearchSql(ArrayList<BmSearchField> searchFields, String searchText) {
		String sql = " ";
		int i = 1;

		if (searchFields != null && searchFields.size() > 0 && !searchText.equals("")) {
			// El texto de busqueda se liga como parametro en doSearchFetch, uno por campo
			sql = " ( ";
			Iterator<BmSearchField> searchIterator = searchFields.iterator();
			while (searchIterator.hasNext()) {
				BmSearchField bmSearchField = searchIterator.next();
				sql += " UPPER(" + bmSearchField.getField() + ") LIKE" +
						" UPPER(?) ";
				
				if (i < searchFields.size())
					sql += " OR ";
				i += 1;
			}
			sql += " ) ";
			return sql;
		} else
			return sql;
	}
	
	// Ejecuta la consulta ligando el texto de busqueda a cada parametro de getSearchSql
	private void doSearchFetch(PmConn pmConn, String sql, ArrayList<BmSearchField> searchFields, String searchText) throws SFPmException {
		pmConn.prepareStatement(sql);
		// Wraps the text in % so it matches anywhere in the field. Example: ana binds %ana% once
		// per search field, matching the number of placeholders from getSearchSql. Filter values
		// are written into the SQL text and take no parameters.
		if (searchFields != null && !searchText.equals(""))
			for (int i = 0; i < searchFields.size(); i++)
				pmConn.setString("%" + searchText + "%");
		pmConn.doFetch();
	}

	/**
	 * Joins the SQL of each filter with AND inside one pair of parentheses. The filter type picks
	 * the template, and values are written straight into the text.
	 */
	private String getFilterSql(ArrayList<BmFilter> filters) {
		int i = 1;
		String sql = " ";
		if (filters != null && filters.size() > 0) {
			sql = " ( ";
			Iterator<BmFilter> filterIterator = filters.iterator();
			while (filterIterator.hasNext()) {
				BmFilter bmFilter = filterIterator.next();
				if (bmFilter != null) {
				
					// Bounds the field between getSqlMinValue and getSqlMaxValue using the
					// MAJOREQUAL and MINOREQUAL operators.
					if ( bmFilter.getFilterType() == BmFilter.RANGE ) {
						sql += bmFilter.getField() + " " + BmFilter.MAJOREQUAL 
							+ " " + bmFilter.getSqlMinValue() + " ";
						
						sql += " AND " + bmFilter.getField() + " " + BmFilter.MINOREQUAL 
							+ " " + bmFilter.getSqlMaxValue() + " ";
						
					} else if ( bmFilter.getFilterType() == BmFilter.IN ) {
						// IN and NOT_IN compare the field against a subquery. The subquery selects
						// getForeignField from the filter's table where getForeignFilterField
						// equals the filter value.
						sql += bmFilter.getField() + " IN (" +
								"SELECT " + bmFilter.getForeignField() + " FROM " + formatKind(bmFilter.getKind()) + " " +
								"WHERE " + bmFilter.getForeignFilterField() + " = " + bmFilter.getValue() + ") ";	
						
					} else if ( bmFilter.getFilterType() == BmFilter.NOT_IN ) {
						sql += bmFilter.getField() + " NOT IN (" +
								"SELECT " + bmFilter.getForeignField() + " FROM " + formatKind(bmFilter.getKind()) + " " +
								"WHERE " + bmFilter.getForeignFilterField() + " = " + bmFilter.getValue() + ") ";
						
					} else if ( bmFilter.getFilterType() == BmFilter.DAY_MONTH) {
						// Compares the month and day parts of two possibly different columns.
						// Example: month 3 and day 15 gives MONTH(m) = 3 AND DAY(d) = 15.
						sql += " MONTH(" + bmFilter.getMonthField() + ") = " + bmFilter.getMonth() + 
								" AND " +
								" DAY(" + bmFilter.getDayField() + ") = " + bmFilter.getDay();
						
					} else if ( bmFilter.getFilterType() == BmFilter.MONTH) {
						sql += " MONTH(" + bmFilter.getMonthField() + ") = " + bmFilter.getMonth();
						
					} else if ( bmFilter.getFilterType() == BmFilter.VALUEOR) {
						// Tests the same field and operator against two values, or three for
						// VALUEOROR, joined by OR.
						sql += "( (" + bmFilter.getField() + " " + bmFilter.getOperator() + " " + 
							bmFilter.getSqlValue() + ") " +
							" OR " +
							" (" + bmFilter.getField() + " " + bmFilter.getOperator() + " " + 
							bmFilter.getSqlValueOr() + ") " +
						")";
						
					} else if ( bmFilter.getFilterType() == BmFilter.VALUEOROR) {
						sql += "( (" + bmFilter.getField() + " " + bmFilter.getOperator() + " " + 
							bmFilter.getSqlValue() + ") " +
							" OR " +
							" (" + bmFilter.getField() + " " + bmFilter.getOperator() + " " + 
							bmFilter.getSqlValueOr() + ") " +
							" OR " +
							" (" + bmFilter.getField() + " " + bmFilter.getOperator() + " " +
							bmFilter.getSqlValueOrOr() + ") " +
						")";
					
					} else if ( bmFilter.getFilterType() == BmFilter.CONTAINS) {
						// Quotes in the value are escaped and the value is wrapped in %, so it
						// matches as a substring.
						sql += bmFilter.getField() + " LIKE '%" + escapeQuotes(bmFilter.getValue()) + "%' ";
						
					} else if ( bmFilter.getFilterType() == BmFilter.NOTCONTAINS) {
						// Also keeps rows where the field is NULL, because NOT LIKE does not match
						// NULL values in SQL.
						sql += "(" + bmFilter.getField() + " NOT LIKE '%" + escapeQuotes(bmFilter.getValue()) + "%' OR " +
							bmFilter.getField() + " IS NULL)";						
						
					} else if ( bmFilter.getFilterType() == BmFilter.NULL) {
						// Writes only the field and the operator, with no value after them.
						sql += bmFilter.getField() + " " + bmFilter.getOperator() + " ";						
					}						
					else {
						// Every other type writes field, operator and getSqlValue.
						sql += bmFilter.getField() + " " + bmFilter.getOperator() + " " + 
							bmFilter.getSqlValue() + " ";
					}
				}
				if (i < filters.size())
					sql += " AND ";
				i += 1;
			}
			sql += " ) ";
			return sql;
		} else
			return sql;
	}

	// Escapar comillas simples de un valor de texto
	private String escapeQuotes(String value) {
		// Example: O'Neil becomes O''Neil; null stays null.
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * Example: orders name ASC and id DESC give ORDER BY name ASC , id DESC. With neither given
	 * nor default orders, returns a single space.
	 */
	private String getOrderSql(ArrayList<BmOrder> order) {
		String sql = " ";
		// Usar el orden por defecto del objeto si no se especifica
		if (order == null || order.size() < 1)
			order = bmObject.getOrderFields();
		
		if (order != null && order.size() > 0) {
			int i = 1;
			Iterator<BmOrder> fieldIterator = order.iterator();

			sql += " ORDER BY ";
			while (fieldIterator.hasNext()) {
				BmOrder bmOrder = fieldIterator.next();

				sql += bmOrder.getField() + " " + bmOrder.getOrder() + " ";
				if (i < order.size()) 
					sql += ", ";
				i += 1;
			}
			return sql;
		} else
			return sql;
	}

	private BmoProgram getBmoProgramByCode(String code) throws SFException {
		BmoProgram bmoProgram = new BmoProgram();
		PmProgram pmProgram = new PmProgram(sFParams);
		// A fresh BmoProgram supplies the name of the code column used for the lookup.
		bmoProgram = (BmoProgram) pmProgram.getBy(code, bmoProgram.getCode().getName());
		return bmoProgram;
	}

	// ******************** METODOS QUE DEBEN PROPORCIONARSE CON OVERRIDE *****************************
	public BmObject populate(PmConn pmConn) throws SFException {
		// Every read path here calls populate once per row, so a subclass that does not override
		// it gets this error from any get or list.
		throw new SFException(getClass().getName() + "-populate(): este metodo debe sobrecargarse en la instancia especifica de PmObject.");
	}
	
	/**
	 * The base version always throws; subclasses that build lists from free-form SQL override it.
	 */
	public ArrayList<BmObject> flexList(String sql) throws SFException {
		throw new SFException(getClass().getName() + "-populate(): este metodo debe sobrecargarse en la instancia especifica de PmObject.");
	}	
	// ******************** FIN METODOS QUE DEBEN PROPORCIONARSE CON OVERRIDE**************************	
	
	public BmObject autoPopulate(PmConn pmConn, BmObject bmObject) throws SFException {
		// Helper for subclass populate methods. It fills the given object from the current row:
		// the id first, then either the limit display fields or all fields, with password fields
		// decrypted.
		bmObject.setId(pmConn.getInt(bmObject.getIdFieldName()));
		Iterator<BmField> fieldList;
		
		// The flag was set by getListSql; reading every field after a limited SELECT would look up
		// columns that were not selected.
		if (pmConn.isLimitFetchFields()) {
			fieldList = bmObject.getLimitDisplayFieldList().iterator();
		} else {
			fieldList = bmObject.getFieldList().iterator();
		}			
		while (fieldList.hasNext()) {
			BmField field = fieldList.next();
			try {
				if ( field.getFieldType() == BmFieldType.PASSWORD )
					field.setValue(new DESPassword().decryptPassword(pmConn.getString(field.getName())));
				else
					field.setValue(pmConn.getString(field.getName()));
			} catch (SFPmException e) {
				// Si no encuentra la columna coloca 0 para evitar NULLS
				if ( !getSFParams().isProduction() ) {
					field.setValue("0");
					printDevLog(getClass().getName() + "-autoPopulate(): " + e.toString());	
				} else
					throw new SFException(getClass().getName() + "-autoPopulate(): " + e.toString());
			}
		}
		return bmObject;
	}
	
	// ********************* METODOS QUE DEBEN PROPORCIONARSE CON OVERRIDE *****************************
	public BmUpdateResult action(BmObject bmObject, BmUpdateResult bmUpdateResult, String action, String value) throws SFException {
        // Runs a subclass-defined action inside its own transaction and commits only when the
        // result has no errors.
        PmConn pmConn = new PmConn(sFParams);
        try {
        	pmConn.open();
            pmConn.disableAutoCommit();
            
            bmUpdateResult = action(pmConn, bmObject, bmUpdateResult, action, value);
            
            if (!bmUpdateResult.hasErrors()) {
                pmConn.commit();
            }
        } catch (SFPmException e) {
        	throw new SFException(getClass().getName() + "-action(): " + e.toString());
        } finally {
            pmConn.close();
        }
		return bmUpdateResult;
	}
	
	public BmUpdateResult action(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult, String action, String value)  throws SFException {
        // The base version always throws; subclasses override it to implement their actions.
        throw new SFException(getClass().getName() + "-action(): este metodo debe ser sobreargado.");
    }	
	
	public BmUpdateResult actionBatch(ArrayList<BmObject> bmObjectList, BmUpdateResult bmUpdateResult, String action, BmField bmField, String value) 
		throws SFException {
		// ACTIONBATCH_UPDATE is handled generically by updateBatch, which saves each record
		// separately. Any other action goes to the subclass's connection-level actionBatch inside
		// a single transaction.
		if ( action.equals(BmObject.ACTIONBATCH_UPDATE) ) {
			bmUpdateResult = updateBatch(bmObjectList, bmField, value, bmUpdateResult);	
		} else {	
	        PmConn pmConn = new PmConn(sFParams);
	        try {
	        	pmConn.open();
	            pmConn.disableAutoCommit();
	            
	            bmUpdateResult = actionBatch(pmConn, bmObjectList, bmUpdateResult, action, value);
	            
	            if (!bmUpdateResult.hasErrors()) {
	                pmConn.commit();
	            }
	        } catch (SFPmException e) {
	        	throw new SFException(getClass().getName() + "-actionBatch(): " + e.toString());
	        } finally {
	            pmConn.close();
	        }
		}
		return bmUpdateResult;
	}
	
	/**
	 * For each listed object, reloads the stored record by id, sets the named field to value and
	 * saves it in its own transaction. Each record's errors are merged into the batch result and
	 * the loop continues. A record that cannot be loaded throws out of the loop, and records saved
	 * before it stay saved.
	 */
	public BmUpdateResult updateBatch(ArrayList<BmObject> bmObjectList, BmField bmField, String value, BmUpdateResult bmUpdateResult) 
	throws SFException {
		Iterator<BmObject> iterator = bmObjectList.iterator();
		while (iterator.hasNext()) {
			BmObject nextBmObject = iterator.next();
			
			// The list entry is replaced by the stored record, so only the id of each given object
			// is used.
			nextBmObject = get(nextBmObject.getId());
			
			// The target field is found by the template field's name.
			BmField nextBmField = nextBmObject.findBmField(bmField.getName());
			
			nextBmField.setValue(value);
			addBatchResult(bmUpdateResult, save(nextBmObject, new BmUpdateResult()));
		}
		return bmUpdateResult;
	}
		
	public BmUpdateResult actionBatch(PmConn pmConn, ArrayList<BmObject> bmObjectList, 
			BmUpdateResult bmUpdateResult, String action, String value)  
		throws SFException {
        // The base version always throws; subclasses override it for batch actions other than the
        // generic update.
        throw new SFException(getClass().getName() + "-actionBatch(): este metodo debe ser sobreargado.");
    }
	// ********************* FIN METODOS QUE DEBEN PROPORCIONARSE CON OVERRIDE *****************************	
	
	public BmUpdateResult deleteBatch(ArrayList<BmObject> bmObjectList, BmUpdateResult bmUpdateResult) 
		throws SFException {
		// Each record is deleted in its own transaction, so one failure does not undo the others;
		// each record's outcome is merged into the batch result.
		Iterator<BmObject> iterator = bmObjectList.iterator();
		while (iterator.hasNext()) {
			BmObject nextBmObject = iterator.next();
			addBatchResult(bmUpdateResult, delete(nextBmObject, new BmUpdateResult()));
		}
		return bmUpdateResult;
	}	

	// Agrega al resultado del lote los errores y mensajes de un registro, sin que detengan a los demas
	private void addBatchResult(BmUpdateResult bmUpdateResult, BmUpdateResult recordResult) {
		bmUpdateResult.getBmErrorList().addAll(recordResult.getBmErrorList());
		// hasErrors ends up true if any record had errors, and each non-empty message is appended.
		if (recordResult.hasErrors())
			bmUpdateResult.hasErrors(true);
		if (!recordResult.getMsg().equals(""))
			bmUpdateResult.addMsg(recordResult.getMsg());
	}

	/**
	 * Hook that runs at the end of autoValidate; adding an error to bmUpdateResult here blocks the
	 * save.
	 */
	public void validate(BmObject bmObject, BmUpdateResult bmUpdateResult)  {}	
	
	/*
	 * Cualquier operacion, anterior al SAVE 
	 * debera realizarse en este metodo
	 */
	public void prepareSave(BmObject bmObject) {
	}
	
	//***************************  UTILERIAS  ****************************************
	//Imprimir LOG de Desarrollo
	protected void printDevLog(String log) {
		// Prints to standard output with a timestamp, and only when not in production.
		if ( !getSFParams().isProduction() ) {
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			System.out.println(timestamp + " > " + log);	
		}
	}
	
	// Formatear Nombre de la Tabla
	protected String formatKind(String kind) {
		// Delegates to SQLUtil.formatKind with this object's parameters; every table name in the
		// generated SQL goes through here.
		return SQLUtil.formatKind(getSFParams(), kind);	
	}
	
	/**
	 * Sets the creator user id and the current date-time in the configured format. A BmException
	 * is printed and the save continues without these values.
	 */
	private void createSFLogFields(BmObject bmObject) {
		try {
			bmObject.getUserCreateId().setValue(sFParams.getLoginInfo().getUserId());
			bmObject.getDateCreate().setValue(SFServerUtil.nowToString(sFParams, sFParams.getDateTimeFormat()));
		} catch (BmException e) {
			System.out.println(getClass().getName() + "-updateSFLogField()" + e.toString());
		}
	}
	
	/**
	 * Sets the modifier user id and the current date-time. A BmException is printed and the save
	 * continues without these values.
	 */
	private void updateSFLogFields(BmObject bmObject) {
		try {
			bmObject.getUserModifyId().setValue(sFParams.getLoginInfo().getUserId());
			bmObject.getDateModify().setValue(SFServerUtil.nowToString(sFParams, sFParams.getDateTimeFormat()));
		} catch (BmException e) {
			System.out.println(getClass().getName() + "-updateSFLogField()" + e.toString());
		}
	}
	/** *************************************************************************************************
	 * ********************************  GETTER / SETTER methods  ***************************************
	 * *************************************************************************************************
	 * ************************************************************************************************/
	public BmObject getBmObject() {
		return bmObject;
	}

	public void setBmObject(BmObject bmObject) {
		this.bmObject = bmObject;
	}

	public ArrayList<PmJoin> getJoinList() {
		return joinList;
	}

	/**
	 * The joins affect every SELECT and COUNT built here, so set them before reading or listing.
	 */
	public void setJoinList(ArrayList<PmJoin> joinList) {
		this.joinList = joinList;
	}

	public SFParams getSFParams() {
		return sFParams;
	}

	public void setSFParams(SFParams sFParams) {
		this.sFParams = sFParams;
	}
	
	/**
	 * The default empty text keeps disclosure off whatever the setting is; subclasses return a SQL
	 * condition to restrict the rows.
	 */
	public String getDisclosureFilters() {
		return "";
	}
	
	public boolean getDiscloseSetting() {
		return discloseSetting;
	}
	
	/**
	 * Takes effect only when getDisclosureFilters returns non-empty text.
	 */
	public void enableDiscloseSetting() {
		discloseSetting = true;
	}
	
	public void disableDiscloseSetting() {
		discloseSetting = false;
	}	
}
