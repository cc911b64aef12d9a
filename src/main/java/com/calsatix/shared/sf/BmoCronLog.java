/*
 * Describes one cron run: start and end TIMESTAMP columns, a BOOLEAN success flag and a
 * LONGVARCHAR log. The start date and the success flag are passed to setDisplayFields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoCronLog extends BmObject {
	private BmField startdate;
	private BmField enddate;
	private BmField success;
	private BmField log;

	public BmoCronLog() {
		super("CRLG", "cronlogs", "crlg_cronlogid");
		startdate = addField(new BmField("crlg_startdate", "", "Inicio", 20, Types.TIMESTAMP, true, BmFieldType.DATETIME, false));
		enddate = addField(new BmField("crlg_enddate", "", "Fin", 20, Types.TIMESTAMP, true, BmFieldType.DATETIME, false));
		// "0" is the same second argument that every other BOOLEAN column in these classes
		// receives.
		success = addField(new BmField("crlg_success", "0", "Exitoso", 1, Types.BOOLEAN, true, BmFieldType.BOOLEAN, false));
		// Size 0 appears on every LONGVARCHAR column in these classes, while the other types carry
		// a width.
		log = addField(new BmField("crlg_log", "", "Bitácora", 0, Types.LONGVARCHAR, true, BmFieldType.STRING, false));
		setDisplayFields(startdate, success);
	}

	public BmField getStartdate() {
		return startdate;
	}

	public BmField getEnddate() {
		return enddate;
	}

	public BmField getSuccess() {
		return success;
	}

	public BmField getLog() {
		return log;
	}
}
