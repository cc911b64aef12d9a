/*
 * Describes an area rate: an integer childId captioned "Área" and a DOUBLE rate typed CURRENCY.
 * Only the rate is passed to setDisplayFields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoAreaRate extends BmObject {
	private BmField childId;
	/**
	 * Built eagerly, so getBmoArea is non-null until setBmoArea replaces it. The setter keeps the
	 * reference as given.
	 */
	private BmoArea bmoArea = new BmoArea();

	public BmoAreaRate() {
		super("ARRT", "arearates", "arrt_arearateid");
		childId = addField(new BmField("arrt_childid", "", "Área", 11, Types.INTEGER, false, BmFieldType.ID, false));
		BmField rate = addField(new BmField("arrt_rate", "", "Tarifa", 20, Types.DOUBLE, false, BmFieldType.CURRENCY, false));
		setDisplayFields(rate);
	}

	public BmField getChildId() {
		return childId;
	}

	public BmoArea getBmoArea() {
		return bmoArea;
	}

	public void setBmoArea(BmoArea bmoArea) {
		this.bmoArea = bmoArea;
	}
}
