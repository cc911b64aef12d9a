/*
 * Describes one social-network account of a user: the owning user id, the id of a social record,
 * and the account text shown as display field. The social record itself is held as a BmoSocial
 * beside socialId, starting as an empty object until a caller replaces it through setBmoSocial.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoUserSocial extends BmObject {
	private BmField userId;
	private BmField socialId;
	private BmoSocial bmoSocial = new BmoSocial();

	public BmoUserSocial() {
		super("USSO", "usersocials", "usso_usersocialid");
		userId = addField(new BmField("usso_userid", "", "Usuario", 11, Types.INTEGER, false, BmFieldType.ID, false));
		socialId = addField(new BmField("usso_socialid", "", "Red Social", 11, Types.INTEGER, false, BmFieldType.ID, false));
		BmField account = addField(new BmField("usso_account", "", "Cuenta", 100, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(account);
	}

	public BmField getUserId() {
		return userId;
	}

	public BmField getSocialId() {
		return socialId;
	}

	public BmoSocial getBmoSocial() {
		return bmoSocial;
	}

	public void setBmoSocial(BmoSocial bmoSocial) {
		this.bmoSocial = bmoSocial;
	}
}
