package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoProfile;
import com.calsatix.shared.sf.BmoProfileUser;
import com.calsatix.shared.sf.BmoUser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * User Profile Persistence Manager, just where the user whit its profile is
 * defined
 * @see com.calsatix.server.PmObject
 */
public class PmProfileUser extends PmObject {

	BmoProfileUser bmoProfileUser = new BmoProfileUser();

	/**
	 * PmProfileUser(): Sets BmObject and JoinList
	 * @param sFParams applicaction parameters required for sistematic files
	 * @throws SFPmException
	 */
	public PmProfileUser(SFParams sFParams) throws SFPmException {
		super(sFParams);
		// The joins bring profile and user columns into each fetched row, which populate() reads
		// from the same current row of pmConn.
		setBmObject(bmoProfileUser);
		/* create the array for joins */
		setJoinList(new ArrayList<PmJoin>(Arrays.asList(
			// Profile, User and the user's area and location
			new PmJoin(bmoProfileUser.getProfileId(), bmoProfileUser.getBmoProfile()),
			new PmJoin(bmoProfileUser.getUserId(), bmoProfileUser.getBmoUser()),
			new PmJoin(bmoProfileUser.getBmoUser().getAreaId(), bmoProfileUser.getBmoUser().getBmoArea()),
			new PmJoin(bmoProfileUser.getBmoUser().getLocationId(), bmoProfileUser.getBmoUser().getBmoLocation())
		)));
	}

	/**
	 * Override the populate from PmObject, because there are three Bmos involved
	 * @see com.calsatix.server.PmObject
	 */
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		//Invoke PmObject.populate() to populate ProfileUser object
		BmoProfileUser bmoProfileUser = (BmoProfileUser)autoPopulate(pmConn, new BmoProfileUser());
		/* 
		 * Invoke User and Profile PM's populate() to populate them and assign result
		 * bmObjects to self bmObject. Invokes populate() from PmUser and PmProfile
		 */
		BmoUser bmoUser = new BmoUser();
		// An id of zero means the row had no joined user, so an empty BmoUser is set and this
		// method never leaves the user null. The profile below follows the same rule.
		if (pmConn.getInt(bmoUser.getIdFieldName()) > 0)
			bmoProfileUser.setBmoUser((BmoUser)new PmUser(getSFParams()).populate(pmConn));
		else
			//Empty bmo
			bmoProfileUser.setBmoUser(bmoUser);
		//Same for profile
		BmoProfile bmoProfile = new BmoProfile();
		if (pmConn.getInt(bmoProfile.getIdFieldName()) > 0)
			bmoProfileUser.setBmoProfile((BmoProfile)new PmProfile(getSFParams()).populate(pmConn));
		else
			bmoProfileUser.setBmoProfile(bmoProfile);

		return bmoProfileUser;
	}

	/**
	 * Override save from PmObject
	 * @see com.calsatix.server.PmObject
	 */
	@Override
	public BmUpdateResult save(PmConn pmConn
			, BmObject bmObject
			, BmUpdateResult bmUpdateResult) throws SFException {
		bmoProfileUser = (BmoProfileUser)bmObject;
		// The reset runs before super.save, so it clears the flag on every row of this profile.
		// The save then writes this row back with the flag set, leaving it the only default user
		// of the profile. Reversing the order would clear the new flag too.
		if (bmoProfileUser.getDefaultUser().toBoolean())
			resetDefaultUser(pmConn, bmoProfileUser);
		/*
		 * If trying to save new addition, validate that doesn't exist other 
		 * with same profileId and userId, can't add same User in same Profile twice
		 */
		if (bmoProfileUser.getId() <= 0) {
			// Only new records (id zero or below) are checked; an edited record is not compared
			// against other rows.
			if (userInProfile(pmConn, bmoProfileUser.getProfileId().toInteger() 
					, bmoProfileUser.getUserId().toInteger()))
				bmUpdateResult.addError(bmoProfileUser.getUserId().getName()
						, "El Usuario de Perfil ya existe.");
		}
		super.save(pmConn, bmoProfileUser, bmUpdateResult);
		return bmUpdateResult;
	}

	/**
	 * resetDefaultUser: if defaultuser of profile is set to true, we must set
	 * to 0 (false) for the users of the profile
	 * @param pmConn
	 * @param bmoProfileUser
	 * @throws SFException
	 */
	private void resetDefaultUser(
			PmConn pmConn, 
			BmoProfileUser bmoProfileUser) throws SFException {
		String sql = "";

		// Clears the flag on all rows of the profile, including the one about to be saved.
		sql = 	"UPDATE " + formatKind("profileusers") + 
				" SET pfus_defaultuser = 0 " +
				" WHERE pfus_profileid = " + bmoProfileUser.getProfileId().toInteger();
		pmConn.doUpdate(sql);
	}

	/**
	 * userInProfile: Checks if an user is in a profile
	 * @param pmConn
	 * @param profileId
	 * @param userId
	 * @return boolean
	 * @throws SFException
	 */
	public boolean userInProfile(
			PmConn pmConn, 
			int profileId, 
			int userId) throws SFException {
		String sql = "";
		sql = 	"SELECT * FROM " + formatKind("profileusers") 
				+ " WHERE pfus_userid = " + userId 
				+ " AND pfus_profileid = " + profileId;
		pmConn.doFetch(sql);
		// True as soon as one matching row exists.
		return pmConn.next();
	}

	/**
	 * onlyUserInProfile: if there is only one user assigned to the profile return
	 * its id
	 * @param pmConn
	 * @param profileId
	 * @return user Id or -1 for false
	 * @throws SFException
	 */
	public int onlyUserInProfile(PmConn pmConn, int profileId) throws SFException {
		String sql = "";
		// Stays -1 when the profile has no users or more than one.
		int userId = -1;
		int count = 0;

		//How many users assigned to profile
		sql = "SELECT COUNT(*) as c FROM " 
				+ formatKind("profileusers") 
				+ " WHERE pfus_profileid = " + profileId;
		pmConn.doFetch(sql);
		// COUNT(*) always returns one row, so next() is not checked. The count is 0 when the
		// profile has no users.
		pmConn.next();
		count = pmConn.getInt("c");

		//Get the user for unique profile
		if (count == 1) {
			sql = "SELECT * FROM " 
					+ formatKind("profileusers") 
					+ " WHERE pfus_profileid = " + profileId;

			// This fetch replaces the count result on the same connection.
			pmConn.doFetch(sql);
			if (pmConn.next())
				userId = pmConn.getInt("pfus_userid");
		}
		//return single user found
		return userId;
	}
}
