/*
 * Describes the AREA record, stored under areas and identified by area_areaid, with a 20-character
 * code and a 50-character name. Both are handed to setDisplayFields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoArea extends BmObject {

	public BmoArea() {
		super("AREA", "areas", "area_areaid");
		BmField code = addField(new BmField("area_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("area_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(code, name);
	}
}
