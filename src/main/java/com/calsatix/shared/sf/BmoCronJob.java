/*
 * Describes a scheduled job: a name, a 100-character className and a one-character status. The
 * status options are built from the STATUS_ACTIVE and STATUS_INACTIVE constants, and name and
 * status both go to setDisplayFields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldOption;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoCronJob extends BmObject {
	public static final char STATUS_ACTIVE = 'A';
	public static final char STATUS_INACTIVE = 'I';

	private BmField name;
	private BmField className;
	private BmField status;

	public BmoCronJob() {
		super("CRJB", "cronjobs", "crjb_cronjobid");
		name = addField(new BmField("crjb_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		className = addField(new BmField("crjb_classname", "", "Clase", 100, Types.VARCHAR, false, BmFieldType.STRING, false));
		// The second argument "A" equals STATUS_ACTIVE, so changing one without the other makes
		// them disagree.
		status = addField(new BmField("crjb_status", "A", "Estatus", 1, Types.CHAR, false, BmFieldType.OPTIONS, false));
		// String.valueOf turns each char constant into its one-letter option value, so 'A' becomes
		// "A" and 'I' becomes "I".
		status.setOptions(new BmFieldOption(String.valueOf(STATUS_ACTIVE), "Activo", "/icons/status_active.png"), new BmFieldOption(String.valueOf(STATUS_INACTIVE), "Inactivo", "/icons/status_inactive.png"));
		setDisplayFields(name, status);
	}

	public BmField getName() {
		return name;
	}

	public BmField getClassName() {
		return className;
	}

	public BmField getStatus() {
		return status;
	}
}
