/*
 * Describes a state with a code, a name and an integer countryId. Beside the id it carries a
 * BmoCountry, built with the state and replaceable through setBmoCountry.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoState extends BmObject {
	private BmField countryId;
	/**
	 * Built eagerly. Since BmoCity builds a BmoState, creating a city also creates this
	 * BmoCountry.
	 */
	private BmoCountry bmoCountry = new BmoCountry();

	public BmoState() {
		super("STAT", "states", "stat_stateid");
		BmField code = addField(new BmField("stat_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("stat_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		countryId = addField(new BmField("stat_countryid", "", "País", 11, Types.INTEGER, false, BmFieldType.ID, false));
		setDisplayFields(code, name);
	}

	public BmField getCountryId() {
		return countryId;
	}

	public BmoCountry getBmoCountry() {
		return bmoCountry;
	}

	public void setBmoCountry(BmoCountry bmoCountry) {
		this.bmoCountry = bmoCountry;
	}
}
