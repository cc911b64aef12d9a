/*
 * Describes the FITY record, stored under filetypes and identified by fity_filetypeid, with a
 * 20-character code and a 50-character name. Both are passed to setDisplayFields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoFileType extends BmObject {

	public BmoFileType() {
		super("FITY", "filetypes", "fity_filetypeid");
		BmField code = addField(new BmField("fity_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("fity_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(code, name);
	}
}
