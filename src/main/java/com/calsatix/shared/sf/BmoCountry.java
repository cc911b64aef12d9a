/*
 * Describes a country record stored in the countries table, keyed by coun_countryid, with a code
 * and a name as its display fields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoCountry extends BmObject {

	public BmoCountry() {
		super("COUN", "countries", "coun_countryid");
		// The code field is typed as a code and holds up to 20 characters; the name holds up to
		// 50.
		BmField code = addField(new BmField("coun_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("coun_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(code, name);
	}
}
