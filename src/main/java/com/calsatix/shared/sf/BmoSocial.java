/*
 * Describes the SOCI record, stored under socials and identified by soci_socialid, with a
 * 20-character code and a 50-character name. Both go to setDisplayFields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoSocial extends BmObject {

	public BmoSocial() {
		super("SOCI", "socials", "soci_socialid");
		BmField code = addField(new BmField("soci_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("soci_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(code, name);
	}
}
