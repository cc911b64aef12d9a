/*
 * Links a profile to a user through two integer id columns, plus a BOOLEAN defaultUser flag whose
 * second argument is "0". It also holds a BmoProfile and a BmoUser, both created with it and
 * replaceable through their setters.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoProfileUser extends BmObject {
	private BmField profileId;
	private BmField userId;
	private BmField defaultUser;
	/**
	 * Both embedded objects are built eagerly, so their getters return non-null until a setter is
	 * given something else. The setters store the reference as given.
	 */
	private BmoProfile bmoProfile = new BmoProfile();
	private BmoUser bmoUser = new BmoUser();

	public BmoProfileUser() {
		super("PFUS", "profileusers", "pfus_profileuserid");
		profileId = addField(new BmField("pfus_profileid", "", "Perfil", 11, Types.INTEGER, false, BmFieldType.ID, false));
		userId = addField(new BmField("pfus_userid", "", "Usuario", 11, Types.INTEGER, false, BmFieldType.ID, false));
		defaultUser = addField(new BmField("pfus_defaultuser", "0", "Usuario Default", 1, Types.BOOLEAN, true, BmFieldType.BOOLEAN, false));
		// The two ids, not names, are what setDisplayFields receives.
		setDisplayFields(profileId, userId);
	}

	public BmField getProfileId() {
		return profileId;
	}

	public BmField getUserId() {
		return userId;
	}

	public BmField getDefaultUser() {
		return defaultUser;
	}

	public BmoProfile getBmoProfile() {
		return bmoProfile;
	}

	public void setBmoProfile(BmoProfile bmoProfile) {
		this.bmoProfile = bmoProfile;
	}

	public BmoUser getBmoUser() {
		return bmoUser;
	}

	public void setBmoUser(BmoUser bmoUser) {
		this.bmoUser = bmoUser;
	}
}
