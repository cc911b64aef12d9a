/*
 * Describes a company by a 50-character name only, kept in a field so getName can return it.
 * SFParamsService.setSelectedCompany takes this type.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoCompany extends BmObject {
	private BmField name;

	public BmoCompany() {
		super("COMP", "companies", "comp_companyid");
		name = addField(new BmField("comp_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(name);
	}

	public BmField getName() {
		return name;
	}
}
