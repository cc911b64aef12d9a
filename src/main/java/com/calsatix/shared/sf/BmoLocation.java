/*
 * Describes the LOCT record, stored under locations and identified by loct_locationid, with a
 * 20-character code and a 50-character name. Both go to setDisplayFields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoLocation extends BmObject {

	public BmoLocation() {
		super("LOCT", "locations", "loct_locationid");
		BmField code = addField(new BmField("loct_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("loct_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(code, name);
	}
}
