/*
 * Describes the OCCU record, stored under occupations and identified by occu_occupationid, with a
 * 20-character code and a 50-character name. Both are handed to setDisplayFields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoOccupation extends BmObject {

	public BmoOccupation() {
		super("OCCU", "occupations", "occu_occupationid");
		BmField code = addField(new BmField("occu_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("occu_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(code, name);
	}
}
