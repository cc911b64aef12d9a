/*
 * Wraps one JDBC connection together with one current prepared statement, one result set and that
 * result's metadata, and turns most SQLExceptions into SFPmException. A caller builds it from
 * SFParams, which picks the production or development driver, URL, credentials and JNDI name, and
 * then calls open to get the connection from a JNDI DataSource or from DriverManager. From there,
 * doFetch or doScrollableFetch run a query, the cursor methods move through its rows and the
 * getters read the current row. Or prepareStatement starts a statement whose parameters the
 * setters or insertParameter bind in order, before doUpdate, doFetch() or getNewId run against it.
 * Because stm, rs and rmd are shared fields, each new fetch or prepare replaces the previous one,
 * so an instance serves one statement at a time; commit, rollback and close act on the single
 * connection.
 */
package com.calsatix.server;

import com.calsatix.shared.BmField;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Instances are stateful and not thread-confined by any code here: every method reads or
 * overwrites the same conn, stm, rs and rmd fields.
 */
public class PmConn implements Serializable {
	private static final long serialVersionUID = 1L;

	public Connection getConnection() {
		// Null before open succeeds and again after close, which clears the field.
		return this.conn;
	}

	private SFParams sFParams;
	private Connection conn;
	private DatabaseMetaData dmd;
	private ResultSet rs;
	private ResultSetMetaData rmd;
	private PreparedStatement stm;
	/**
	 * Only set and read through its accessors; nothing in this class counts rows into it.
	 */
	private int recordCount;

	/**
	 * Only stored and returned here; no query method in this class reads it.
	 */
	private boolean limitFetchFields = false;

	/**
	 * Contextual Conexion properties
	 */

	String databaseURL, databaseUser, databasePassword, driverName, jndi;

	/**
	 * The argument is not read and nothing is assigned, so sFParams stays null; open,
	 * openNewConnection and the fetch and date methods read it, so setSfParams and the URL setters
	 * must run first.
	 */
	public PmConn(String connectionName) {
	}

	public PmConn(SFParams sFParams) throws SFPmException {
		this.sFParams = sFParams;

		try {
			if(sFParams.isProduction()) {
				// Loading the driver class by name lets DriverManager find it later; an unknown
				// class name surfaces as SFPmException from the constructor rather than as a
				// failure in open.
				Class.forName(sFParams.getProdDbClass());
				setDatabaseURL(sFParams.getProdDbUrl());
				setDatabaseUser(sFParams.getProdDbUser());
				setDatabasePassword(sFParams.getProdDbPassword());
				setJndi(sFParams.getProdJndi());
			} else {
				Class.forName(sFParams.getDevDbClass());
				setDatabaseURL(sFParams.getDevDbUrl());
				setDatabaseUser(sFParams.getDevDbUser());
				setDatabasePassword(sFParams.getDevDbPassword());
				setJndi(sFParams.getDevJndi());
			}
		} catch(ClassNotFoundException e) {
			throw new SFPmException(getClass().getName() + "(): " + e.toString());
		}
	}

	/**
	 * The dbUrl argument replaces the configured URL only in production; outside production the
	 * development URL is used and dbUrl is not read.
	 */
	public PmConn(SFParams sFParams, String dbUrl) throws SFPmException {
		this.sFParams = sFParams;

		try {
			if(sFParams.isProduction()) {
				Class.forName(sFParams.getProdDbClass());
				setDatabaseURL(dbUrl);
				setDatabaseUser(sFParams.getProdDbUser());
				setDatabasePassword(sFParams.getProdDbPassword());
				setJndi(sFParams.getProdJndi());
			} else {
				Class.forName(sFParams.getDevDbClass());
				setDatabaseURL(sFParams.getDevDbUrl());
				setDatabaseUser(sFParams.getDevDbUser());
				setDatabasePassword(sFParams.getDevDbPassword());
				setJndi(sFParams.getDevJndi());
			}
		} catch(ClassNotFoundException e) {
			throw new SFPmException(getClass().getName() + "(): " + e.toString());
		}
	}

	public void open() throws SFPmException {
		try {
			// JNDI is used only when lookup is enabled and the JNDI name is non-empty; a null or
			// empty name falls through to a direct DriverManager connection even with lookup
			// enabled.
			if(sFParams.isLookupJndi() && (getJndi() != null && getJndi().length() > 0)) {

				if(!sFParams.isProduction()) {
					System.out.println("Conexion JNDI");
				}
				
				InitialContext initialContext = new InitialContext();
			    // The name is resolved inside the component environment context, so the configured
			    // JNDI name must be relative to java:comp/env, not a full global name.
			    Context context = (Context) initialContext.lookup("java:comp/env");                                   
			    DataSource ds = (DataSource) context.lookup(getJndi());
			    conn = ds.getConnection();
			} else {
				if(!sFParams.isProduction()) {
					System.out.println("Conexion Directa (NO JNDI)");
				}

				openNewConnection();
			}

			// Metadata is captured after either path so getColumnsMetaData, getPrimaryKey and
			// getCatalogs work; the direct path has already set it once inside openNewConnection.
			dmd = conn.getMetaData();

		} catch(SQLException|NamingException e) {
			System.out.println(getClass().getName() + "-open(): ERROR: " + e.toString() + " URL: " + getDatabaseURL());
			throw new SFPmException(getClass().getName() + "-open(): ERROR: " + e.toString() + " URL: " + getDatabaseURL());
		}
	}

	public void openNewConnection() throws SFPmException {
		try {
			// Credentials are passed only when both user and password are non-empty; a user with
			// an empty password connects with the URL alone, so the user name is dropped too.
			if(databaseUser != null && databaseUser.length() > 0 && databasePassword != null && databasePassword.length() > 0){
				// The time zone is appended with '&', so the configured URL must already contain a
				// query part: a URL ending in "?useSSL=false" becomes
				// "?useSSL=false&serverTimezone=" followed by the configured zone.
				conn = DriverManager.getConnection(
						databaseURL + "&serverTimezone=" + sFParams.getTimeZone(), 
						databaseUser, databasePassword);
			} else {
				if(!sFParams.isProduction()) {
					System.out.println("NO Utilizando Password en conexion");
				}

				conn = DriverManager.getConnection(databaseURL + "&serverTimezone=" + sFParams.getTimeZone());
			}
			dmd = conn.getMetaData();
		} catch (SQLException e){
			throw new SFPmException("ERROR -open: " + e.toString());
		}
	}


	public void close() throws SFPmException {
		try {

			// A connection that is already closed is not closed again, but the finally block still
			// clears the field, so after close, getConnection returns null whether or not closing
			// threw.
			if(conn != null && !conn.isClosed()) {
				conn.close();
				conn = null;
			}
		} catch (SQLException e){
			throw new SFPmException("ERROR -close: " + e.toString());
		} finally {
			conn = null;
		}
	}

	public void doUpdate(String sql) throws SFPmException {
		try {
			// Replaces stm with a statement prepared without the generated-keys flag, so a pending
			// statement from prepareStatement is lost and its keys can no longer be read through
			// getNewId.
			stm = conn.prepareStatement(sql);
			stm.executeUpdate();
		} catch(SQLException e){
			throw new SFPmException(getClass().getName() + "-doUpdate(String): " + e.toString());
		}
	}

	/**
	 * Runs whatever stm holds, normally one built by prepareStatement and bound with the setters,
	 * and returns the driver's count of affected rows.
	 */
	public int doUpdate() throws SFPmException {
		try {
			return stm.executeUpdate();
		} catch(SQLException e){
			throw new SFPmException("ERROR -doUpdate(String): " + e.toString());
		}
	}

	/**
	 * Devuelve el Id generado por la BD
	 * 
	 * @return
	 * @throws SFPmException
	 */
	public int getNewId() throws SFPmException {
		try {
			// Works only after prepareStatement, which asks the driver to return generated keys,
			// followed by doUpdate(); only the first key of the first row is read.
			ResultSet generatedKeys = stm.getGeneratedKeys();
			if (generatedKeys.next()) {
				// The key is read as a long and narrowed to int by the cast.
				return (int)generatedKeys.getLong(1);
			}

			else {
				// An update that produced no key row is reported as this SQLException, which the
				// catch below wraps like any driver error.
				throw new SQLException("Creacion de registro fallida.");
			}
		} catch (SQLException ex) {
			throw new SFPmException("ERROR - getNewId(): " + ex.toString());
		}
	}

	public void doFetch(String sql) throws SFPmException {
		try {
			// Scroll-insensitive and read-only, so first, beforeFirst and absolute can move freely
			// over the rows; stm, rs and rmd from any earlier call are replaced.
			stm = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = stm.executeQuery();
			rmd = rs.getMetaData();
		} catch(SQLException e){
			throw new SFPmException("ERROR -doFetch(String): " + e.toString());
		}
	}

	public void doFetch() throws SFPmException {
		try {
			// Executes the statement already in stm, typically after prepareStatement and the
			// setters; that statement was created with the JDBC default result type, forward-only,
			// so only next and manualAbsolute are reliable on this result.
			rs = stm.executeQuery();
			rmd = rs.getMetaData();
		} catch(SQLException e){
			throw new SFPmException("ERROR -doFetch(): " + e.toString());
		}
	}

	public void doScrollableFetch(String sql) throws SFPmException {
		try {
			// If the driver rejects a scrollable statement, the error is printed and a plain
			// statement is used instead, so later absolute or first calls may fail on that result.
			try {
				stm = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			} catch(SQLException e){
				System.err.println(e);
				stm = conn.prepareStatement(sql);
			}
			// The driver stops at the list page size: with a page size of 50, a query matching 200
			// rows yields 50.
			stm.setMaxRows(sFParams.getListPageSize());

			rs = stm.executeQuery();
			rmd = rs.getMetaData();
		} catch(SQLException e){
			throw new SFPmException("ERROR -doScrollableFetch(String): " + e.toString());
		}
	}

	/**
	 * Next parameter index for the setters that take no position. prepareStatement sets it to 1
	 * and each such setter binds at pos and then increments it, so setString("a") then setInt(3)
	 * binds parameters 1 and 2 and leaves pos at 3. Before the first prepareStatement it is 0,
	 * which no JDBC parameter index accepts; the positional setters do not move it.
	 */
	int pos = 0; // Global params position
	public void prepareStatement(String sql) throws SFPmException {
		try {
			pos = 1;
			// Prepared with generated keys requested so getNewId can read an auto-increment value
			// after doUpdate().
			stm = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		} catch (SQLException e){
			throw new SFPmException("ERROR -prepareStatement(String): " + e.toString());
		}
	}

	/**
	 * Transactions follow this order on the one connection: disableAutoCommit, the updates, then
	 * commit or rollback, then enableAutoCommit.
	 */
	public void disableAutoCommit() throws SFPmException {
		try {
			conn.setAutoCommit(false);
		} catch(SQLException e){
			throw new SFPmException("ERROR-PmConn-disableAutoCommit: " + e.toString());
		}
	}

	public void enableAutoCommit() throws SFPmException {
		try {
			conn.setAutoCommit(true);
		} catch(SQLException e){
			throw new SFPmException("ERROR-PmConn-enableAutoCommit: " + e.toString());
		}
	}

	public void commit() throws SFPmException {
		try {
			conn.commit();
		} catch(SQLException e){
			throw new SFPmException("ERROR-PmConn-commit: " + e.toString());
		}
	}

	public void rollback() throws SFPmException {
		try {
			conn.rollback();
		} catch(SQLException e){
			throw new SFPmException("ERROR-PmConn-rollback: " + e.toString());
		}
	}

	public ResultSetMetaData getResultSetMetaData() throws SFPmException {
		try {
			// Any failure, including a NullPointerException when no fetch has run yet, is wrapped
			// into SFPmException because the catch takes every Exception.
			return rs.getMetaData();
		} catch(Exception e){
			throw new SFPmException(getClass().getName() + "-getResultSetMetaData(): " + e.toString());
		}
	}

	public ResultSet getColumnsMetaData(String table) throws SFPmException {
		try {
			// Lists every column of the table in the connection's current catalog and in any
			// schema; the table name is passed as a JDBC pattern, so '_' and '%' in it act as
			// wildcards.
			return dmd.getColumns(conn.getCatalog(), null, table, "%");
		} catch(Exception e){
			throw new SFPmException("ERROR-CVT-PmConn-getColumnsMetaData: " + e.toString());
		}
	}

	public String getPrimaryKey(String table) throws SFPmException {
		try {
			// A local rs shadows the field, so the current fetch result stays intact. Only the
			// first key column is returned for a composite key; a table with no primary key makes
			// next return false and the read throw, which surfaces as SFPmException.
			ResultSet rs = dmd.getPrimaryKeys(conn.getCatalog(), null, table);
			rs.next();
			return rs.getString("COLUMN_NAME");
		} catch(Exception e){
			throw new SFPmException("ERROR-CVT-PmConn-getColumnsMetaData: " + e.toString());
		}
	}

	/* Siguiente parametro */

	public void setString(int pos, String value) throws SFPmException {
		try {
			stm.setString(pos, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setString(int, String): " + e.toString());
		}
	}

	public void setString(String value) throws SFPmException {
		try {
			// Uses then increments pos; the other position-less setters below follow the same
			// rule, so call order decides parameter order.
			stm.setString(pos++, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setString(int, String): " + e.toString());
		}
	}

	public void setInt(int pos, int value) throws SFPmException {
		try {
			stm.setInt(pos, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setInt(int, int): " + e.toString());
		}
	}

	public void setInt(int value) throws SFPmException {
		try {
			stm.setInt(pos++, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setInt(int, int): " + e.toString());
		}
	}

	public void setFloat(int pos, float value) throws SFPmException {
		try {
			stm.setFloat(pos, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR-DB-setFloat(int, int): " + e.toString());
		}
	}

	public void setFloat(float value) throws SFPmException {
		try {
			stm.setFloat(pos++, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setInt(int, int): " + e.toString());
		}
	}

	public void setDouble(int pos, double value) throws SFPmException {
		try {
			stm.setDouble(pos, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR-DB-setDouble: " + e.toString());
		}
	}

	public void setDouble(double value) throws SFPmException {
		try {
			stm.setDouble(pos++, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setInt(int, int): " + e.toString());
		}
	}

	public void setBoolean(int pos, boolean value) throws SFPmException {
		try {
			stm.setBoolean(pos, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setBoolean(int, int): " + e.toString());
		}
	}

	public void setBoolean(boolean value) throws SFPmException {
		try {
			stm.setBoolean(pos++, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setBoolean(int, int): " + e.toString());
		}
	}

	public void setDate(int pos, Date value) throws SFPmException {
		try {
			stm.setDate(pos, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setDate(int, int): " + e.toString());
		}
	}

	public void setDate(Date value) throws SFPmException {
		try {
			stm.setDate(pos++, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setDate(int, int): " + e.toString());
		}
	}

	public void setTimestamp(int pos, Timestamp value) throws SFPmException {
		try {
			stm.setTimestamp(pos, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setTimestamp(int, int): " + e.toString());
		}
	}

	public void setTimestamp(Timestamp value) throws SFPmException {
		try {
			stm.setTimestamp(pos++, value);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setTimestamp(int, int): " + e.toString());
		}
	}

	public void setBinaryStream(int pos, InputStream in, int size) throws SFPmException {
		try {
			stm.setBinaryStream(pos, in, size);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setBinaryStream(int, InputStream, int): " + e.toString());
		}
	}

	public void setBinaryStream(InputStream in, int size) throws SFPmException {
		try {
			stm.setBinaryStream(pos++, in, size);
		} catch(SQLException e){
			throw new SFPmException("ERROR -setBinaryStream(InputStream, int): " + e.toString());
		}
	}

	/**
	 * Chooses the setter from the field's SQL type. Integral types except BIGINT bind as int,
	 * NUMERIC, REAL and DOUBLE as double, FLOAT as float, BIT and BOOLEAN as boolean. DATE and
	 * TIMESTAMP are parsed from the field's text with the configured formats, and the remaining
	 * listed types, including BIGINT and DECIMAL, bind the field's text as a string. An unlisted
	 * type is only printed, leaving that parameter unbound.
	 */
	public void insertParameter(int pos, BmField bmField) throws SFPmException {
		switch (bmField.getSqlType()) {
		case java.sql.Types.BIT:
			setBoolean(pos, bmField.toBoolean());
			break;
		case java.sql.Types.TINYINT:
			setInt(pos, bmField.toInteger());
			break;
		case java.sql.Types.BIGINT:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.LONGVARBINARY:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.VARBINARY:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.BINARY:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.LONGVARCHAR:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.NULL:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.CHAR:
			// Concatenating with "" turns the single char into a one-character string.
			setString(pos, bmField.toChar() + "");
			break;
		case java.sql.Types.NUMERIC:
			setDouble(pos, bmField.toDouble());
			break;
		case java.sql.Types.DECIMAL:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.INTEGER:
			setInt(pos, bmField.toInteger());
			break;
		case java.sql.Types.SMALLINT:
			setInt(pos, bmField.toInteger());
			break;
		case java.sql.Types.FLOAT:
			setFloat(pos, bmField.toFloat());
			break;
		case java.sql.Types.REAL:
			setDouble(pos, bmField.toDouble());
			break;
		case java.sql.Types.DOUBLE:
			setDouble(pos, bmField.toDouble());
			break;
		case java.sql.Types.VARCHAR:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.BOOLEAN:
			setBoolean(pos, bmField.toBoolean());
			break;
		case java.sql.Types.DATE:
			// The text must match the configured date format, or toDateSql throws SFPmException
			// and the parameter stays unbound.
			setDate(pos, toDateSql(sFParams.getDateFormat(), bmField.toString()));
			break;
		case java.sql.Types.TIMESTAMP:
			setTimestamp(pos, toTimestampSql(sFParams.getDateTimeFormat(), bmField.toString()));
			break;
		case java.sql.Types.OTHER:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.DISTINCT:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.STRUCT:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.ARRAY:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.BLOB:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.CLOB:
			setString(pos, bmField.toString());
			break;
		case java.sql.Types.REF:
			setString(pos, bmField.toString());
			break;

		default:
			System.out.println("ERROR-DbObject-insertParameter: invalid type " + bmField.getName());
			break;
		}  
	}


	/**
	 * Same type mapping as the positional version, but binds at pos and advances it, replaces each
	 * single quote with a space in VARCHAR and LONGVARCHAR text (so "it's" is stored as "it s"),
	 * and throws on an unlisted type instead of printing.
	 */
	public void insertParameter(BmField bmField) throws SFPmException {
		switch (bmField.getSqlType()) {
		case java.sql.Types.BIT:
			setBoolean(bmField.toBoolean());
			break;
		case java.sql.Types.TINYINT:
			setInt(bmField.toInteger());
			break;
		case java.sql.Types.BIGINT:
			setString(bmField.toString());
			break;
		case java.sql.Types.LONGVARBINARY:
			setString(bmField.toString());
			break;
		case java.sql.Types.VARBINARY:
			setString(bmField.toString());
			break;
		case java.sql.Types.BINARY:
			setString(bmField.toString());
			break;
		case java.sql.Types.LONGVARCHAR:
			setString(bmField.toString().replace("'", " "));
			break;
		case java.sql.Types.NULL:
			setString(bmField.toString());
			break;
		case java.sql.Types.CHAR:
			setString(bmField.toChar() + "");
			break;
		case java.sql.Types.NUMERIC:
			setDouble(bmField.toDouble());
			break;
		case java.sql.Types.DECIMAL:
			setString(bmField.toString());
			break;
		case java.sql.Types.INTEGER:
			setInt(bmField.toInteger());
			break;
		case java.sql.Types.SMALLINT:
			setInt(bmField.toInteger());
			break;
		case java.sql.Types.FLOAT:
			setFloat(bmField.toFloat());
			break;
		case java.sql.Types.REAL:
			setDouble(bmField.toDouble());
			break;
		case java.sql.Types.DOUBLE:
			setDouble(bmField.toDouble());
			break;
		case java.sql.Types.VARCHAR:				
			setString(bmField.toString().replace("'", " "));
			break;
		case java.sql.Types.BOOLEAN:
			setBoolean(bmField.toBoolean());
			break;
		case java.sql.Types.DATE:
			setDate(toDateSql(sFParams.getDateFormat(), bmField.toString()));
			break;
		case java.sql.Types.TIMESTAMP:
			setTimestamp(toTimestampSql(sFParams.getDateTimeFormat(), bmField.toString()));
			break;
		case java.sql.Types.OTHER:
			setString(bmField.toString());
			break;
		case java.sql.Types.DISTINCT:
			setString(bmField.toString());
			break;
		case java.sql.Types.STRUCT:
			setString(bmField.toString());
			break;
		case java.sql.Types.ARRAY:
			setString(bmField.toString());
			break;
		case java.sql.Types.BLOB:
			setString(bmField.toString());
			break;
		case java.sql.Types.CLOB:
			setString(bmField.toString());
			break;
		case java.sql.Types.REF:
			setString(bmField.toString());
			break;

		default:			
			// Throwing here leaves pos unchanged, so a caller that catches and continues would
			// bind the next field into this field's slot.
			throw new SFPmException(getClass().getName() + "-insertParameter: invalid type: " + bmField.getName());			
		}
	}


	/**
	 * Convierte un String a Fecha Sql
	 * @param format
	 * @param value
	 * @return
	 * @throws SFPmException
	 */
	public java.sql.Date toDateSql(String format, String value) throws SFPmException {
		try {
			// A new formatter is built per call from the given pattern; SimpleDateFormat is
			// lenient by default, so out-of-range parts roll over rather than fail, and parse
			// reads from the start of the text without requiring it all to be consumed.
			SimpleDateFormat df = new SimpleDateFormat(format);
			java.util.Date date = df.parse(value);
			// Keeps the parsed instant's milliseconds as they are, including any time of day the
			// pattern captured.
			return new java.sql.Date(date.getTime());
		} catch(ParseException e){
			throw new SFPmException(getClass().getName() + "-toDateSql(): " + e.toString());
		}
	}


	/**
	 * Convierte un String a Timestamp Sql
	 * @param format
	 * @param value
	 * @return
	 * @throws SFPmException
	 */
	public java.sql.Timestamp toTimestampSql(String format, String value) throws SFPmException {
		try {
			SimpleDateFormat df = new SimpleDateFormat(format);
			java.util.Date date = df.parse(value);
			return new java.sql.Timestamp(date.getTime());
		} catch(ParseException e){
			throw new SFPmException(getClass().getName() + "-toTimestampSql(): " + e.toString());
		}
	}

	/* Generacion de Claves */
	public String getNewKey(String tableName) throws SFPmException {
		try {
			// Raises the counter in one statement and reads the new value back through this
			// connection's LAST_INSERT_ID, so two connections never get the same key: KEYVALUE 41
			// becomes 42, and "42" is returned. A table name with no KEYSGEN row yields "-1" and
			// nothing is written. stm is replaced, so a statement prepared earlier is lost.
			stm = conn.prepareStatement("UPDATE KEYSGEN SET KEYVALUE = LAST_INSERT_ID(KEYVALUE + 1) WHERE TABLENAME = ?");
			stm.setString(1, tableName);
			String newKey = "";
			if (stm.executeUpdate() > 0) {
				// This fetch replaces rs and rmd as well, so a result read before getNewKey is
				// lost too.
				doFetch("SELECT LAST_INSERT_ID()");
				this.next();
				newKey = this.getInt(1) + "";
			} else {
				newKey = "-1";
			}	

			return newKey;
		} catch (Exception e){
			throw new SFPmException("ERROR -getNewKey(String): " + e.toString());
		}
	}

	/* Metods del meta data */
	public ResultSet getCatalogs() throws SFPmException {
		try {
			// Requires open to have set dmd; the returned result set belongs to the caller and is
			// separate from the rs field.
			return dmd.getCatalogs();
		} catch (SQLException e) {
			throw new SFPmException("ERROR -getCatalogs: " + e.toString());
		}
	}

	/* Retorna un String */
	public String getString(String kind, String name) throws SFPmException {
		try {
			// SQL NULL makes getString return null, so equalsIgnoreCase throws a
			// NullPointerException that the catch below turns into "", the same result as the
			// literal text "null" in any case.
			if(rs.getString(name).equalsIgnoreCase("null")) {
				return "";
			} else {
				// The NULL check and the type lookup use the bare column name, while the fallback
				// read below uses the qualified label kind.name.
				if(getColumnType(name) == java.sql.Types.TIMESTAMP) {
					SimpleDateFormat df = new SimpleDateFormat(sFParams.getDateTimeFormat());					
					// Timestamps and dates are rendered with the configured formats rather than
					// the driver's own text.
					return df.format(getTimeStamp(name));
				} else if (getColumnType(name) == java.sql.Types.DATE) {
					SimpleDateFormat df = new SimpleDateFormat(sFParams.getDateFormat());
					java.sql.Date date = rs.getDate(name);
					return df.format(date);
				}

				else return rs.getString(kind + "." + name);
			}
		} catch(NullPointerException e) {
			return "";
		} catch(SQLException e) {
			throw new SFPmException("ERROR-PmConn-getString(String): " + e.toString());
		}
	}


	public String getString(String name) throws SFPmException {
		try {
			if(rs.getString(name).equalsIgnoreCase("null")) {
				return "";
			} else {
				// A TIMESTAMP column is formatted with the date-time format and a DATE column with
				// the date format; every other type is returned as the driver's text.
				if(getColumnType(name) == java.sql.Types.TIMESTAMP) {
					SimpleDateFormat df = new SimpleDateFormat(sFParams.getDateTimeFormat());					
					return df.format(getTimeStamp(name));
				} else if (getColumnType(name) == java.sql.Types.DATE) {
					SimpleDateFormat df = new SimpleDateFormat(sFParams.getDateFormat());
					java.sql.Date date = rs.getDate(name);
					return df.format(date);
				} else return rs.getString(name);
			}
		} catch(NullPointerException e) {
			return "";
		} catch(SQLException e) {
			throw new SFPmException("ERROR-PmConn-getString(String): " + e.toString());
		}
	}

	public String getString(int index) throws SFPmException {
		try	{
			// Unlike the by-name version, SQL NULL comes back as null here; "" is returned only
			// when rs itself is null, before any fetch.
			return rs.getString(index);
		} catch(NullPointerException e)	{
			return "";
		} catch(SQLException e) {
			throw new SFPmException("ERROR -getString(int): " + e.toString());
		}
	}

	public java.sql.Timestamp getTimeStamp(int index) throws SFPmException {
		try	{
			// SQL NULL yields null, as JDBC defines for getTimestamp.
			return rs.getTimestamp(index);
		} catch(SQLException e) {
			throw new SFPmException("ERROR -getInt(int): " + e.toString());
		}
	}

	public java.sql.Timestamp getTimeStamp(String name) throws SFPmException {
		try {
			return rs.getTimestamp(name);
		} catch(SQLException e) {
			throw new SFPmException("ERROR -getInt(int): " + e.toString());
		}
	}

	/* Retorna un Integer */
	public int getInt(int index) throws SFPmException {
		try {
			// SQL NULL reads as 0 under JDBC, so a caller cannot tell NULL from zero here; the
			// same holds for getDouble.
			return rs.getInt(index);
		} catch(SQLException e){
			throw new SFPmException("ERROR -getInt(int): " + e.toString());
		}
	}

	public int getInt(String name) throws SFPmException {
		try {
			return rs.getInt(name);
		} catch(SQLException e){
			throw new SFPmException("ERROR-PmConn-getInt(" + name + "): " + e.toString());
		}
	}

	public int getInt(String kind,String name) throws SFPmException {
		try {
			return rs.getInt(kind + "." + name);
		} catch(SQLException e){
			throw new SFPmException("ERROR-PmConn-getInt(" + name + "): " + e.toString());
		}
	}


	/* Retorna un Boolean */
	public boolean getCharBoolean(String name)
	{
		try {

			// True only for the exact text "1"; SQL NULL, any other text and any failure,
			// including no current row, give false.
			if(!rs.getString(name).equals("1")) return false;
			else return true;

		} catch(Exception e) { return false; }
	}

	public boolean getBoolean(int index) {
		try
		{
			String value = rs.getString(index);
			// "1" and "YES" are true, and "T" is true in either case. "NO", lowercase "yes", any
			// other text and SQL NULL are false.
			if (value.equals("1")) return true;
			if (value.equals("YES")) return true;
			if (value.equals("NO")) return false;
			if (value.equalsIgnoreCase("T")) return true;
			else return false;
		}
		catch(SQLException|NullPointerException e) { return false; }
	}

	public boolean getBoolean(String name)
	{
		try {

			// Same mapping as the by-index version: "1", "YES" and "T" or "t" give true,
			// everything else, SQL NULL and errors give false.
			String value = rs.getString(name);
			if (value.equals("1")) return true;
			if (value.equals("YES")) return true;
			if (value.equals("NO")) return false;
			if (value.equalsIgnoreCase("T")) return true;
			else return false;

		} catch(SQLException|NullPointerException e) { return false; }
	}


	/* Retorna un Double */
	public double getDouble(int index) throws SFPmException {
		try {
			return rs.getDouble(index);
		} catch(SQLException e) {
			throw new SFPmException("ERROR -getDouble(int): " + e.toString());
		}
	}

	public double getDouble(String name) throws SFPmException {
		try {
			return rs.getDouble(name);
		} catch(SQLException e){
			throw new SFPmException("ERROR -getDouble(String): " + e.toString());
		}
	}

	/* Devuelve Fecha */
	public Date getDate(int index) throws SFPmException {
		try {
			return rs.getDate(index);
		} catch(SQLException e){
			throw new SFPmException("ERROR -getDate(int): " + e.toString());
		}
	}

	public Date getDate(String name) throws SFPmException {
		try {
			return rs.getDate(name);
		} catch (SQLException e){
			throw new SFPmException("ERROR -getDate(String): " + e.toString());
		}
	}

	/* Devuelve binarios */
	public byte[] getBytes(int index) throws SFPmException{
		try {
			return rs.getBytes(index);
		} catch(SQLException e){
			throw new SFPmException("ERROR -getBytes(int): " + e.toString());
		}
	}

	public byte[] getBytes(String name) throws SFPmException {
		try {
			return rs.getBytes(name);
		} catch(SQLException e){
			throw new SFPmException("ERROR -getBytes(String): " + e.toString());
		}
	}

	public Blob getBlob(int index) throws SFPmException {
		try {
			return rs.getBlob(index);
		} catch (SQLException e) {
			throw new SFPmException("ERROR -getBlob(String): " + e.toString());
		}
	}

	public Blob getBlob(String name) throws SFPmException {
		try {
			return rs.getBlob(name);
		} catch (SQLException e) {
			throw new SFPmException("ERROR -getBlob(String): " + e.toString());
		}
	}

	// Metodos
	public boolean next() throws SFPmException{
		try {
			// Also the required first step after a fetch, because the cursor starts before the
			// first row.
			return rs.next();
		} catch(SQLException e){
			throw new SFPmException("ERROR -next: " + e.toString());
		}
	}

	public void first() throws SFPmException {
		try{
			// Needs a scrollable result such as the one doFetch(String) creates; a forward-only
			// result makes the driver throw.
			rs.first();
		} catch(SQLException e){
			throw new SFPmException("ERROR -first: " + e.toString());
		}
	}

	public void beforeFirst() throws SFPmException {
		try{
			rs.beforeFirst();
		} catch(SQLException e){
			throw new SFPmException("ERROR -first: " + e.toString());
		}
	}

	public void absolute(int abs) throws SFPmException {
		try {
			// Resets the cursor before jumping; under JDBC a positive argument counts from the
			// first row and a negative one from the last, so absolute(-1) lands on the last row.
			rs.beforeFirst();
			rs.absolute(abs);
		} catch(SQLException e){
			System.err.println(e);
			throw new SFPmException("ERROR-PmConn-absolute: " + e.toString());
		}
	}


	public void manualAbsolute(int abs) throws SFPmException {
		try
		{

			// Re-executes stm and advances with next abs times, which works on forward-only
			// results: abs 3 leaves the cursor on the third row, abs 0 before the first. A count
			// past the end leaves the cursor after the last row, and rmd is not refreshed.
			rs = stm.executeQuery();
			for(int i = 0; i < abs; i++) rs.next();

		} catch(SQLException e) {
			throw new SFPmException("ERROR -manualAbsolute(int): " + e.toString());
		}
	}

	public int getColumnCount() throws SFPmException {
		try
		{

			// Reads the metadata captured by the last fetch, not the live result.
			return rmd.getColumnCount();

		} catch(SQLException e) {
			throw new SFPmException("ERROR -getColumnCount: " + e.toString());
		}
	}

	public String getColumnName(int index) throws SFPmException {
		try {
			return rmd.getColumnName(index);
		} catch(SQLException e){
			throw new SFPmException("ERROR -doFetch: " + e.toString());
		}
	}

	public boolean isAutoIncrement(int index) throws SFPmException {
		try {
			return rmd.isAutoIncrement(index);
		} catch(SQLException e){
			throw new SFPmException("ERROR -doFetch: " + e.toString());
		}
	}

	public boolean isAutoIncrement(String name) throws SFPmException {
		try {
			return rmd.isAutoIncrement(rs.findColumn(name));
		} catch(SQLException e){
			throw new SFPmException("ERROR -doFetch: " + e.toString());
		}
	}

	public String getColumnLabel(int index) throws SFPmException {
		try {
			return rmd.getColumnLabel(index);
		} catch(SQLException e){
			throw new SFPmException("ERROR -getColumnLabel(int): " + e.toString());
		}
	}

	public int getColumnType(int index) throws SFPmException {
		try {
			return rmd.getColumnType(index);
		} catch(SQLException e){
			throw new SFPmException("ERROR -getColumnType(int): " + e.toString());
		}
	}

	public int getColumnType(String name) throws SFPmException {
		try {
			return rmd.getColumnType(rs.findColumn(name));
		} catch(SQLException e){
			throw new SFPmException("ERROR -getColumnType(String): " + e.toString());
		}
	}

	public int getColumnSize(int index) throws SFPmException {
		try {

			// A display size below 10 is raised to 10 only for DATE and TIMESTAMP columns: a DATE
			// column reporting 8 returns 10, while a VARCHAR reporting 5 still returns 5. The
			// by-name version below does not apply this adjustment.
			int size = rmd.getColumnDisplaySize(index);

			if(size >= 10) {
				return size;
			} else {
				if(getColumnType(index) == java.sql.Types.TIMESTAMP || getColumnType(index) == java.sql.Types.DATE) {
					return 10;
				} else {
					return size;
				}				
			}

		} catch(SQLException e) {
			throw new SFPmException("ERROR -getColumnSize(int): " + e.toString());
		}
	}

	public int getColumnSize(String name) throws SFPmException{
		try {
			return rmd.getColumnDisplaySize(rs.findColumn(name));
		} catch(SQLException e){
			throw new SFPmException("ERROR -getColumnSize(String): " + e.toString());
		}
	}

	public boolean getColumnNullable(int column) throws SFPmException {
		try
		{
			// Only a definite columnNullable counts as true; columnNoNulls and
			// columnNullableUnknown both give false.
			if(rmd.isNullable(column) == ResultSetMetaData.columnNullable) return true;
			else return false;
		} catch(SQLException e) {
			throw new SFPmException("ERROR -isNullabel(int): " + e.toString());
		}
	}

	public boolean getColumnNullable(String name) throws SFPmException {
		try
		{
			// findColumn maps the label to the first matching column index before the metadata is
			// read.
			if(rmd.isNullable(rs.findColumn(name)) == ResultSetMetaData.columnNullable) return true;
			else return false;
		} catch(SQLException e) {
			throw new SFPmException("ERROR -isNullabel(int): " + e.toString());
		}

	}

	public void setDatabaseURL(String databaseURL) {
		this.databaseURL = databaseURL;
	}


	/**
	 * Retorna la URL de la base de Datos
	 */
	public String getDatabaseURL() {
		return this.databaseURL;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}


	public int getRecordCount() {
		return this.recordCount;
	}


	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}


	public String getDatabaseUser() {
		return this.databaseUser;
	}

	public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}


	public String getDatabasePassword() {
		return this.databasePassword;
	}


	public String getJndi() {
		return jndi;
	}

	public void setJndi(String jndi) {
		this.jndi = jndi;
	}

	public ResultSetMetaData getRmd() {
		return rmd;
	}

	public void setRmd(ResultSetMetaData rmd) {
		// Replacing rmd changes what the column-metadata getters report, while rs stays as it was.
		this.rmd = rmd;
	}
	public SFParams getSfParams() {
		return sFParams;
	}

	public void setSfParams(SFParams sFParams) {
		// Replacing the params changes the time zone, formats and page size used by later calls,
		// not the values chosen at construction.
		this.sFParams = sFParams;
	}


	public boolean isLimitFetchFields() {
		return limitFetchFields;
	}

	public void setLimitFetchFields(boolean limitFetchFields) {
		this.limitFetchFields = limitFetchFields;
	}

}
