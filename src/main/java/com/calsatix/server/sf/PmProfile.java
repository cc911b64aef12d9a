/*
 * Stores profiles and answers queries that link profiles to users. The constructor registers a
 * BmoProfile with the base persistence manager, and populate builds a fresh profile from the
 * current row. getProfileUsers opens and closes its own connection, while getFirstProfileId runs
 * on the caller's connection. delete removes a profile's program-profile links first, then its
 * profile-user links, then the profile row itself.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoProfile;
import com.calsatix.shared.sf.BmoProfileUser;
import com.calsatix.shared.sf.BmoProgramProfile;

import java.util.HashMap;
import java.util.ListIterator;

/**
 * Profiles Persistence Manager 
 * @see com.calsatix.server.PmObject
 */
public class PmProfile extends PmObject {
	/**
	 * Registered in the constructor through setBmObject; delete later replaces it with the object
	 * being deleted.
	 */
	BmoProfile bmoProfile = new BmoProfile();
	
	/**
	 * PmProfile Constructor:
	 * @param sFParams SFParamas must be parameter for any application
	 * @throws SFPmException 
	 */
	public PmProfile(SFParams sFParams) throws SFPmException {
		super(sFParams);
		setBmObject(bmoProfile);
	}
	
	
	/**
	 * populate overrider populate() to get all data from the profile
	 * @see com.calsatix.server.PmObject
	 */
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		// Each call fills a new BmoProfile, so every row read gets its own object; PmProfileUser
		// calls this on its own connection's current row.
		return autoPopulate(pmConn, new BmoProfile());
	}
	
	/**
	 * getProfileUsers: get a list of profiles of user
	 * @param userId
	 * @return map of profile id to profile name
	 * @throws SFException 
	 */
	public HashMap<String, String> getProfileUsers(int userId) throws SFException {
		// The connection belongs to this method and is closed in the finally block, whether the
		// fetch succeeds or fails.
		PmConn pmConn = new PmConn(getSFParams());
		HashMap<String, String> profileUsersHashMap = new HashMap<String, String>();	
		String profileName = "", profileId = "", sql = "";
		try {
			pmConn.open();			
			sql = "SELECT prof_profileid, prof_name FROM "  + formatKind("profileusers")
					+ " LEFT JOIN " + formatKind("profiles") 
					+ " ON (pfus_profileid = prof_profileid) "
					+ " WHERE pfus_userid = " + userId;
			pmConn.doFetch(sql);
			while (pmConn.next()) {
				profileId = pmConn.getString("prof_profileid");
				profileName = pmConn.getString("prof_name");
				// The map is keyed by profile id, so if a user is linked to the same profile
				// twice, the map keeps one entry.
				profileUsersHashMap.put(profileId, profileName);
			}
			return profileUsersHashMap;
		} catch (SFPmException e) {
			// Wraps the persistence exception in an SFException prefixed with the class name, so
			// callers catch only SFException.
			throw new SFException(this.getClass().getName()
					+ "-getUserProfiles(): " + e.toString());
		} finally {
			pmConn.close();
		}		
	}
	
	/**
	 * getFirstProfileId: return the first profile of each user
	 * @param pmConn
	 * @param userId
	 * @return profile id or -1 if none
	 * @throws SFPmException 
	 */
	public int getFirstProfileId(PmConn pmConn, int userId) throws SFPmException {
		String sql = "";
		int profileId = -1;
		// Sorting by pfus_profileuserid ascending makes the oldest link count as first; for
		// example, link ids 7 and 3 give the profile on link 3.
		sql = "SELECT pfus_profileid FROM profileusers "
			+ " WHERE pfus_userid = " + userId
			+ " ORDER BY pfus_profileuserid ASC ";
		pmConn.doFetch(sql);
		printDevLog("\n" + sql + "\n");
		// Only the first row is read; a user with no links keeps -1.
		if (pmConn.next()) {
			profileId = pmConn.getInt(1);
		}
		return profileId;
	}
	
	@Override
	public BmUpdateResult delete(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		// Child links are deleted before the profile, so no link is left pointing at a missing
		// profile.
		bmoProfile = (BmoProfile)bmObject;
		/* Delete ProgramProfile relationships */
		PmProgramProfile pmProgramProfile = new PmProgramProfile(getSFParams());
		BmoProgramProfile bmoProgramProfile = new BmoProgramProfile();
		BmFilter filterAccessByProfile = new BmFilter();
		// The filter selects program-profile rows whose profile id equals this profile's id.
		filterAccessByProfile.setValueFilter(
				bmoProgramProfile.getKind(), 
				bmoProgramProfile.getProfileId(), 
				bmoProfile.getId());
		ListIterator <BmObject> programProfileList = pmProgramProfile.list(pmConn, filterAccessByProfile).listIterator();
		while (programProfileList.hasNext()) {
			BmoProgramProfile bmoCurrentProgramProfile = (BmoProgramProfile) programProfileList.next();
			// Every deletion writes its errors into the same bmUpdateResult, which the caller
			// receives.
			pmProgramProfile.delete(pmConn, bmoCurrentProgramProfile, bmUpdateResult);
		}
		/* Delete ProfileUser relationships */
		PmProfileUser pmProfileUser = new PmProfileUser(getSFParams());
		BmoProfileUser bmoProfileUser = new BmoProfileUser();
		BmFilter filterProfileByUser = new BmFilter();
		filterProfileByUser.setValueFilter(
				bmoProfileUser.getKind(), 
				bmoProfileUser.getProfileId(), bmoProfile.getId());
		ListIterator <BmObject> userProfileList = pmProfileUser.list(pmConn, filterProfileByUser).listIterator();
		while (userProfileList.hasNext()) {
			BmoProfileUser bmoCurrentProfileUser = (BmoProfileUser) userProfileList.next();
			pmProfileUser.delete(pmConn, bmoCurrentProfileUser, bmUpdateResult);
		}
		// Delete the Profile
		super.delete(pmConn, bmoProfile, bmUpdateResult);
		// Returns the result object passed in, which now holds errors from all three deletion
		// steps.
		return bmUpdateResult;
	}
}
