/*
 * Describes a city with a code, a name and an integer stateId column. Beside that id it carries a
 * BmoState, built with the city and replaceable through setBmoState.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoCity extends BmObject {
	private BmField stateId;
	/**
	 * Each BmoCity builds its own BmoState, which builds its own BmoCountry, so one constructor
	 * call creates three objects.
	 */
	private BmoState bmoState = new BmoState();

	public BmoCity() {
		super("CITY", "cities", "city_cityid");
		BmField code = addField(new BmField("city_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("city_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		stateId = addField(new BmField("city_stateid", "", "Estado", 11, Types.INTEGER, false, BmFieldType.ID, false));
		setDisplayFields(code, name);
	}

	public BmField getStateId() {
		return stateId;
	}

	public BmoState getBmoState() {
		return bmoState;
	}

	public void setBmoState(BmoState bmoState) {
		this.bmoState = bmoState;
	}
}
