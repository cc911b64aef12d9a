/*
 * Describes one clock punch of a user: the user id, a timestamp, an in-or-out type and the remote
 * IP, with the user record held as a BmoUser. The type is an options field whose two keys come
 * from TYPE_IN and TYPE_OUT, and date-time plus type are the display fields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldOption;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoUserTimeClock extends BmObject {
	/**
	 * The letter 'I' here belongs to the punch type option set and is separate from
	 * BmoUser.STATUS_INACTIVE, which uses the same letter.
	 */
	public static final char TYPE_IN = 'I';
	public static final char TYPE_OUT = 'O';
	public static final String ACTION_PUNCHCARD = "PUNCHCARD";
	public static final String ACTION_CURRENTTYPE = "CURRENTTYPE";

	private BmField userId;
	private BmField dateTime;
	private BmField type;
	private BmField remoteIp;
	private BmoUser bmoUser = new BmoUser();

	public BmoUserTimeClock() {
		super("USTC", "usertimeclock", "ustc_usertimeclockid");
		userId = addField(new BmField("ustc_userid", "", "Usuario", 11, Types.INTEGER, false, BmFieldType.ID, false));
		dateTime = addField(new BmField("ustc_datetime", "", "Fecha/Hora", 20, Types.TIMESTAMP, false, BmFieldType.DATETIME, false));
		type = addField(new BmField("ustc_type", "", "Tipo", 1, Types.CHAR, false, BmFieldType.OPTIONS, false));
		remoteIp = addField(new BmField("ustc_remoteip", "", "IP", 50, Types.VARCHAR, true, BmFieldType.STRING, false));
		// As with user status, each option shows in a report cell as its icon followed by its
		// label, so an in punch renders as the clock_in icon then Entrada.
		type.setOptions(new BmFieldOption(String.valueOf(TYPE_IN), "Entrada", "/icons/clock_in.png"), new BmFieldOption(String.valueOf(TYPE_OUT), "Salida", "/icons/clock_out.png"));
		setDisplayFields(dateTime, type);
	}

	public BmField getUserId() {
		return userId;
	}

	public BmField getDateTime() {
		return dateTime;
	}

	public BmField getType() {
		return type;
	}

	public BmField getRemoteIp() {
		return remoteIp;
	}

	public BmoUser getBmoUser() {
		return bmoUser;
	}

	public void setBmoUser(BmoUser bmoUser) {
		this.bmoUser = bmoUser;
	}
}
