/*
 * Describes the SFIN record, stored under sfinstances and identified by sfin_sfinstanceid, with a
 * 20-character code and a 50-character name. Both go to setDisplayFields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoSFInstance extends BmObject {

	public BmoSFInstance() {
		super("SFIN", "sfinstances", "sfin_sfinstanceid");
		BmField code = addField(new BmField("sfin_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("sfin_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(code, name);
	}
}
