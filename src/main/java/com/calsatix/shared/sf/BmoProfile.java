/*
 * Describes a profile by name only. Unlike the other name columns here, its last argument is true,
 * the value the code columns receive.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoProfile extends BmObject {

	public BmoProfile() {
		super("PROF", "profiles", "prof_profileid");
		BmField name = addField(new BmField("prof_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, true));
		setDisplayFields(name);
	}
}
