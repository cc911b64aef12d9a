/*
 * Describes one address of a user: the owning user id, a street that serves as display field, and
 * a city id, with the joined city held as a BmoCity. PmObjectTest expects a fetched address to
 * come back with that city and its state filled.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoUserAddress extends BmObject {
	private BmField userId;
	private BmField cityId;
	private BmoCity bmoCity = new BmoCity();

	public BmoUserAddress() {
		super("USAD", "useraddresses", "usad_useraddressid");
		userId = addField(new BmField("usad_userid", "", "Usuario", 11, Types.INTEGER, false, BmFieldType.ID, false));
		BmField street = addField(new BmField("usad_street", "", "Calle", 100, Types.VARCHAR, false, BmFieldType.STRING, false));
		cityId = addField(new BmField("usad_cityid", "", "Ciudad", 11, Types.INTEGER, true, BmFieldType.ID, false));
		setDisplayFields(street);
	}

	public BmField getUserId() {
		return userId;
	}

	public BmField getCityId() {
		return cityId;
	}

	public BmoCity getBmoCity() {
		return bmoCity;
	}

	public void setBmoCity(BmoCity bmoCity) {
		this.bmoCity = bmoCity;
	}
}
