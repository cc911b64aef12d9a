/*
 * The three-argument constructor derives a column prefix from the id field name and creates four
 * internal log fields, so they sit at the front of fieldList. Subclasses then append their own
 * fields with addField. The id field is kept apart from fieldList, so lookups and display lists
 * add it back explicitly. Helpers build list text, audit text and the default sort order from
 * these lists.
 */
package com.calsatix.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Registro de una tabla: su id, sus campos persistentes (con los campos de bitacora de
 * creacion y modificacion de la tabla), los campos que se muestran en listas y su orden.
 */
public class BmObject implements IsSerializable {
	public static final String ACTIONBATCH_UPDATE = "ACTIONBATCH_UPDATE";

	private String kind = "";
	private String programCode = "";
	private BmField idField = new BmField();
	private BmField userCreateId;
	private BmField dateCreate;
	private BmField userModifyId;
	private BmField dateModify;
	private ArrayList<BmField> fieldList = new ArrayList<BmField>();
	private ArrayList<BmField> displayFieldList = new ArrayList<BmField>();
	private ArrayList<BmOrder> orderFields = new ArrayList<BmOrder>();

	/**
	 * This form leaves the four log fields null and keeps an empty id field.
	 */
	public BmObject() {
	}

	// El prefijo de las columnas es lo que antecede al "_" del id: user_userid -> user_
	public BmObject(String programCode, String kind, String idFieldName) {
		this.programCode = programCode;
		this.kind = kind;
		// "user_userid" gives the prefix "user_". A name without "_" makes indexOf return -1 and
		// the prefix "", so the log columns become "usercreateid" and so on.
		String prefix = idFieldName.substring(0, idFieldName.indexOf('_') + 1);
		idField = new BmField(idFieldName, "", "Id", 11, java.sql.Types.INTEGER, true, BmFieldType.ID, false);
		userCreateId = addLogField(prefix + "usercreateid", "Usuario Creación", java.sql.Types.INTEGER, BmFieldType.ID);
		dateCreate = addLogField(prefix + "datecreate", "Fecha Creación", java.sql.Types.TIMESTAMP, BmFieldType.DATETIME);
		userModifyId = addLogField(prefix + "usermodifyid", "Usuario Modificación", java.sql.Types.INTEGER, BmFieldType.ID);
		dateModify = addLogField(prefix + "datemodify", "Fecha Modificación", java.sql.Types.TIMESTAMP, BmFieldType.DATETIME);
		// The default order is by id ascending; setOrderFields replaces it entirely.
		orderFields.add(new BmOrder(kind, idField, "ASC"));
	}

	private BmField addLogField(String name, String label, int sqlType, int fieldType) {
		BmField bmField = addField(new BmField(name, "", label, 20, sqlType, true, fieldType, false));
		// Marked internal so auditString and getFirstField skip it.
		bmField.setInternal(true);
		return bmField;
	}

	public BmField addField(BmField bmField) {
		fieldList.add(bmField);
		return bmField;
	}

	// Campos mostrados en listas y sugerencias, despues del id
	protected void setDisplayFields(BmField... fields) {
		displayFieldList = new ArrayList<BmField>(Arrays.asList(fields));
	}

	protected void setOrderFields(BmField... fields) {
		orderFields = new ArrayList<BmOrder>();
		for (BmField field : fields)
			orderFields.add(new BmOrder(kind, field, "ASC"));
	}

	public ArrayList<BmField> getLimitDisplayFieldList() {
		ArrayList<BmField> limitDisplayFieldList = new ArrayList<BmField>();
		// A new list is built on each call, with the id first, so callers may change it without
		// touching the object.
		limitDisplayFieldList.add(idField);
		limitDisplayFieldList.addAll(displayFieldList);
		return limitDisplayFieldList;
	}

	public String listBoxFieldsToString() {
		String text = "";
		for (BmField field : displayFieldList)
			text += (text.equals("") ? "" : " ") + field.toString();
		return text;
	}

	public String auditString() {
		String text = "";
		for (BmField field : fieldList) {
			// Internal fields are skipped and PASSWORD values print as "****". Each entry ends
			// with "; ".
			if (!field.isInternal())
				text += field.getName() + " = " + (field.getFieldType() == BmFieldType.PASSWORD ? "****" : field.toString()) + "; ";
		}
		return text;
	}

	public BmField findBmField(String name) {
		// The id is checked first because it is not in fieldList. The result is null when no name
		// matches.
		if (idField.getName().equals(name))
			return idField;
		for (BmField field : fieldList) {
			if (field.getName().equals(name))
				return field;
		}
		return null;
	}

	public BmField getFirstField() {
		for (BmField field : fieldList) {
			if (!field.isInternal())
				return field;
		}
		// Falls back to the id when the list is empty or every field is internal.
		return idField;
	}

	public String getKind() {
		return kind;
	}

	public String getProgramCode() {
		return programCode;
	}

	public BmField getIdField() {
		return idField;
	}

	public String getIdFieldName() {
		return idField.getName();
	}

	public int getId() {
		// Uses BmField.toInteger, so an empty id reads as 0.
		return idField.toInteger();
	}

	public void setId(int id) {
		idField.setValue(id);
	}

	public ArrayList<BmField> getFieldList() {
		return fieldList;
	}

	public ArrayList<BmOrder> getOrderFields() {
		return orderFields;
	}

	public BmField getUserCreateId() {
		return userCreateId;
	}

	public BmField getDateCreate() {
		return dateCreate;
	}

	public BmField getUserModifyId() {
		return userModifyId;
	}

	public BmField getDateModify() {
		return dateModify;
	}
}
