/*
 * Describes an audit log entry: a one-letter action, a timestamp, a header, LONGVARCHAR data, the
 * program and record ids, and the username and user id. Timestamp and header go to
 * setDisplayFields. A BmoProgram embedded beside programId brings a BmoMenu with it.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldOption;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoSFLog extends BmObject {
	private BmField action;
	private BmField timestamp;
	private BmField header;
	private BmField data;
	private BmField programId;
	private BmField recordId;
	private BmField username;
	private BmField userId;
	private BmoProgram bmoProgram = new BmoProgram();

	public BmoSFLog() {
		super("SFLG", "sflogs", "sflg_sflogid");
		// Unlike BmoCronJob and BmoProgram, the action codes have no constants; the literal
		// letters appear only in the setOptions call below.
		action = addField(new BmField("sflg_action", "", "Acción", 1, Types.CHAR, false, BmFieldType.OPTIONS, false));
		timestamp = addField(new BmField("sflg_timestamp", "", "Fecha", 20, Types.TIMESTAMP, false, BmFieldType.DATETIME, false));
		header = addField(new BmField("sflg_header", "", "Registro", 100, Types.VARCHAR, true, BmFieldType.STRING, false));
		data = addField(new BmField("sflg_data", "", "Datos", 0, Types.LONGVARCHAR, true, BmFieldType.STRING, false));
		programId = addField(new BmField("sflg_programid", "", "Programa", 11, Types.INTEGER, false, BmFieldType.ID, false));
		// recordId and userId are typed NUMBER, while programId is typed ID.
		recordId = addField(new BmField("sflg_recordid", "", "Id Registro", 11, Types.INTEGER, false, BmFieldType.NUMBER, false));
		// The username is stored as text next to the numeric userId, and both pass true as their
		// sixth argument.
		username = addField(new BmField("sflg_username", "", "Usuario", 50, Types.VARCHAR, true, BmFieldType.STRING, false));
		userId = addField(new BmField("sflg_userid", "", "Id Usuario", 11, Types.INTEGER, true, BmFieldType.NUMBER, false));
		// The three options map "I", "U" and "D" to the captions Alta, Cambio and Baja, each with
		// its own icon.
		action.setOptions(new BmFieldOption("I", "Alta", "/icons/insert.png"), new BmFieldOption("U", "Cambio", "/icons/update.png"), new BmFieldOption("D", "Baja", "/icons/delete.png"));
		setDisplayFields(timestamp, header);
	}

	public BmField getAction() {
		return action;
	}

	public BmField getTimestamp() {
		return timestamp;
	}

	public BmField getHeader() {
		return header;
	}

	public BmField getData() {
		return data;
	}

	public BmField getProgramId() {
		return programId;
	}

	public BmField getRecordId() {
		return recordId;
	}

	public BmField getUsername() {
		return username;
	}

	public BmField getUserId() {
		return userId;
	}

	public BmoProgram getBmoProgram() {
		return bmoProgram;
	}

	public void setBmoProgram(BmoProgram bmoProgram) {
		this.bmoProgram = bmoProgram;
	}
}
