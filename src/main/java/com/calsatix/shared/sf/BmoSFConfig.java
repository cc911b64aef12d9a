/*
 * Holds system settings: title, system email, a mail-server API key, user and company limits, a
 * day time zone and a start program id. Every column is kept in a field with its getter. A
 * BmoProgram for the start program sits beside startProgramId, and only the title goes to
 * setDisplayFields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoSFConfig extends BmObject {
	private BmField appTitle;
	private BmField email;
	private BmField mailServerAPI;
	private BmField maxUsers;
	private BmField maxCompanies;
	private BmField dayTimeZone;
	private BmField startProgramId;
	/**
	 * Named bmoStartProgram to match startProgramId. It is built eagerly and replaced only through
	 * setBmoStartProgram.
	 */
	private BmoProgram bmoStartProgram = new BmoProgram();

	public BmoSFConfig() {
		super("SFCO", "sfconfigs", "sfco_sfconfigid");
		appTitle = addField(new BmField("sfco_apptitle", "", "Título", 100, Types.VARCHAR, false, BmFieldType.STRING, false));
		email = addField(new BmField("sfco_email", "", "Email Sistema", 100, Types.VARCHAR, false, BmFieldType.EMAIL, false));
		// A 200-character STRING column with true as its sixth argument, whereas title and email
		// get false.
		mailServerAPI = addField(new BmField("sfco_mailserverapi", "", "Llave API Correo", 200, Types.VARCHAR, true, BmFieldType.STRING, false));
		// maxUsers and maxCompanies are INTEGER NUMBER columns, and this class performs no check
		// against them.
		maxUsers = addField(new BmField("sfco_maxusers", "", "Máximo de Usuarios", 11, Types.INTEGER, false, BmFieldType.NUMBER, false));
		maxCompanies = addField(new BmField("sfco_maxcompanies", "", "Máximo de Empresas", 11, Types.INTEGER, false, BmFieldType.NUMBER, false));
		// The time zone is kept as text of up to 50 characters rather than as a number.
		dayTimeZone = addField(new BmField("sfco_daytimezone", "", "Uso Horario", 50, Types.VARCHAR, true, BmFieldType.STRING, false));
		startProgramId = addField(new BmField("sfco_startprogramid", "", "Programa Inicial", 11, Types.INTEGER, true, BmFieldType.ID, false));
		setDisplayFields(appTitle);
	}

	public BmField getAppTitle() {
		return appTitle;
	}

	public BmField getEmail() {
		return email;
	}

	public BmField getMailServerAPI() {
		return mailServerAPI;
	}

	public BmField getMaxUsers() {
		return maxUsers;
	}

	public BmField getMaxCompanies() {
		return maxCompanies;
	}

	public BmField getDayTimeZone() {
		return dayTimeZone;
	}

	public BmField getStartProgramId() {
		return startProgramId;
	}

	public BmoProgram getBmoStartProgram() {
		return bmoStartProgram;
	}

	public void setBmoStartProgram(BmoProgram bmoStartProgram) {
		this.bmoStartProgram = bmoStartProgram;
	}
}
