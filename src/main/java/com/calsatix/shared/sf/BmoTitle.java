/*
 * Describes a title record of the titles table with a code and a name column. Both fields are only
 * locals, so other code reaches them by column name through findBmField.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoTitle extends BmObject {

	public BmoTitle() {
		super("TITL", "titles", "titl_titleid");
		BmField code = addField(new BmField("titl_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("titl_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(code, name);
	}
}
