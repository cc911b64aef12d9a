/*
 * Describes a user record of the users table: login code, email, password, first name, status, and
 * integer ids for parent, area, location, company and start program, plus user_googleid. The
 * joined area and location records are held as objects beside their id fields, and a
 * password-confirmation field is kept apart from the added ones. DbTestCase builds users from this
 * class and saves them through PmUser.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldOption;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoUser extends BmObject {
	/**
	 * Stored as one-character codes in user_status; String.valueOf turns each into the option key
	 * set up in the constructor.
	 */
	public static final char STATUS_ACTIVE = 'A';
	public static final char STATUS_INACTIVE = 'I';

	private BmField code;
	private BmField password;
	private BmField status;
	private BmField areaId;
	private BmField locationId;
	private BmField companyId;
	private BmField startProgramId;
	/**
	 * Built here but, unlike every other field, never passed to addField; DbTestCase.user fills it
	 * with the password's value before saving.
	 */
	private BmField passwordConf = new BmField("user_passwordconf", "", "Confirmar Contraseña", 20, Types.VARCHAR, true, BmFieldType.PASSWORD, false);
	private BmoArea bmoArea = new BmoArea();
	private BmoLocation bmoLocation = new BmoLocation();

	public BmoUser() {
		super("USER", "users", "user_userid");
		code = addField(new BmField("user_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		// The email field keeps no getter, so callers set it by column name, as DbTestCase does
		// with user_email.
		addField(new BmField("user_email", "", "Email", 100, Types.VARCHAR, false, BmFieldType.EMAIL, true));
		password = addField(new BmField("user_password", "", "Contraseña", 20, Types.VARCHAR, true, BmFieldType.PASSWORD, false));
		BmField firstname = addField(new BmField("user_firstname", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		// The starting value "A" equals STATUS_ACTIVE, so a new user is active unless status is
		// set otherwise.
		status = addField(new BmField("user_status", "A", "Estatus", 1, Types.CHAR, false, BmFieldType.OPTIONS, false));
		addField(new BmField("user_parentid", "", "Jefe Inmediato", 11, Types.INTEGER, true, BmFieldType.ID, false));
		addField(new BmField("user_googleid", "", "Google Id", 100, Types.VARCHAR, true, BmFieldType.STRING, false));
		areaId = addField(new BmField("user_areaid", "", "Departamento", 11, Types.INTEGER, true, BmFieldType.ID, false));
		locationId = addField(new BmField("user_locationid", "", "Ubicación", 11, Types.INTEGER, true, BmFieldType.ID, false));
		companyId = addField(new BmField("user_companyid", "", "Empresa", 11, Types.INTEGER, true, BmFieldType.ID, false));
		startProgramId = addField(new BmField("user_startprogramid", "", "Programa Inicial", 11, Types.INTEGER, true, BmFieldType.ID, false));
		// Both option keys come from the status constants, so changing a constant changes the
		// stored code too. Each option also carries a label and an icon, which a report cell shows
		// as the icon followed by the label.
		status.setOptions(new BmFieldOption(String.valueOf(STATUS_ACTIVE), "Activo", "/icons/status_active.png"), new BmFieldOption(String.valueOf(STATUS_INACTIVE), "Inactivo", "/icons/status_inactive.png"));
		setDisplayFields(code, firstname);
	}

	public BmField getCode() {
		return code;
	}

	public BmField getPassword() {
		return password;
	}

	public BmField getStatus() {
		return status;
	}

	public BmField getAreaId() {
		return areaId;
	}

	public BmField getLocationId() {
		return locationId;
	}

	public BmField getCompanyId() {
		return companyId;
	}

	public BmField getStartProgramId() {
		return startProgramId;
	}

	public BmField getPasswordConf() {
		return passwordConf;
	}

	public BmoArea getBmoArea() {
		return bmoArea;
	}

	public void setBmoArea(BmoArea bmoArea) {
		this.bmoArea = bmoArea;
	}

	public BmoLocation getBmoLocation() {
		return bmoLocation;
	}

	public void setBmoLocation(BmoLocation bmoLocation) {
		this.bmoLocation = bmoLocation;
	}
}
