/*
 * Reads the special accesses granted to program profiles and returns the special codes a user
 * holds through any of their profiles. Each record is joined to its program special, and populate
 * builds that nested object from the same row. getUserSpecialAccessMap opens and closes its own
 * connection, so it needs no open PmConn from the caller.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoProgramProfileSpecial;
import com.calsatix.shared.sf.BmoProgramSpecial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PmProgramProfileSpecial extends PmObject {

	/**
	 * Set as the object kind in the constructor; populate reassigns it to the record built last.
	 */
	BmoProgramProfileSpecial bmoProgramProfileSpecial;

	public PmProgramProfileSpecial(SFParams sFParams) throws SFException {
		super(sFParams);
		bmoProgramProfileSpecial = new BmoProgramProfileSpecial();
		this.setBmObject(bmoProgramProfileSpecial);
		this.setJoinList(new ArrayList<PmJoin>(Arrays.asList(
		new PmJoin(bmoProgramProfileSpecial.getProgramSpecialId(), bmoProgramProfileSpecial.getBmoProgramSpecial()))));
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		bmoProgramProfileSpecial = (BmoProgramProfileSpecial)autoPopulate(pmConn, new BmoProgramProfileSpecial());
		BmoProgramSpecial bmoProgramSpecial = new BmoProgramSpecial();
		// A program-special id of zero or less means the left join found no match, so an empty
		// BmoProgramSpecial is set instead of a null.
		if (pmConn.getInt(bmoProgramSpecial.getIdFieldName()) > 0) 
			bmoProgramProfileSpecial.setBmoProgramSpecial((BmoProgramSpecial)new PmProgramSpecial(getSFParams()).populate(pmConn));
		else
			bmoProgramProfileSpecial.setBmoProgramSpecial(bmoProgramSpecial);
		return bmoProgramProfileSpecial;
	}
	
	/**
	 * Each code is stored as both key and value, so the map acts as a set: a code granted through
	 * two profiles appears once, and a user with no grants gets an empty map.
	 */
	public HashMap<String, String> getUserSpecialAccessMap(int userId) throws SFException {
		PmConn pmConn = new PmConn(getSFParams());
		HashMap<String, String> specialAccessHashMap = new HashMap<String, String>();
		
		try {
			pmConn.open();
			String sql = "SELECT pgsp_code FROM " + formatKind("programprofilespecials") +
					" LEFT JOIN " + formatKind("programprofiles") + " ON (pgps_programprofileid = pgpf_programprofileid) " +
					" LEFT JOIN " + formatKind("programspecials") + " ON (pgps_programspecialid = pgsp_programspecialid) " +					
					" LEFT JOIN " + formatKind("profiles") + " ON (pgpf_profileid = prof_profileid) " +										
					" WHERE pgpf_profileid IN " +
					" ( " +
					" SELECT pfus_profileid FROM " + formatKind("profileusers") +
					" LEFT JOIN " + formatKind("users") + " ON (pfus_userid = user_userid) " +
					" WHERE user_userid = " + userId + " " +
					" ) ";
			pmConn.doFetch(sql);
			while (pmConn.next()) {
				// Column 1 is pgsp_code, the only selected column.
				String programSpecialCode = pmConn.getString(1);
				specialAccessHashMap.put(programSpecialCode, programSpecialCode);
			}
			return specialAccessHashMap;
		} catch (SFPmException sfpe) {
			throw new SFException(this.getClass().getName() + "-getSpecialAccessHashMap(): " + sfpe.toString());
		} finally {
			pmConn.close();
		}
	}

}
