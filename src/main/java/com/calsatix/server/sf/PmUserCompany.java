/*
 * Maps rows linking a user to a company and rebuilds both sides from one joined row. The joins
 * bring in the company, the user, and the user's area and location, so PmUser.populate can fill
 * the full user from the same row. userInCompany checks whether a given link exists on the
 * caller's connection.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoCompany;
import com.calsatix.shared.sf.BmoUser;
import com.calsatix.shared.sf.BmoUserCompany;

import java.util.ArrayList;
import java.util.Arrays;

public class PmUserCompany extends PmObject {
	
	BmoUserCompany bmoUserCompany = new BmoUserCompany();
	
	public PmUserCompany(SFParams sFParams) throws SFPmException{
		super(sFParams);
		setBmObject(bmoUserCompany);
		
		// The last two joins reach through the joined user so the row carries the area and
		// location columns that PmUser.populate reads.
		setJoinList(new ArrayList<PmJoin>(Arrays.asList(
				new PmJoin(bmoUserCompany.getCompanyId(), bmoUserCompany.getBmoCompany()),
				new PmJoin(bmoUserCompany.getUserId(), bmoUserCompany.getBmoUser()),
				new PmJoin(bmoUserCompany.getBmoUser().getAreaId(), bmoUserCompany.getBmoUser().getBmoArea()),
				new PmJoin(bmoUserCompany.getBmoUser().getLocationId(), bmoUserCompany.getBmoUser().getBmoLocation())
			)));
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		BmoUserCompany bmoUserCompany = (BmoUserCompany)autoPopulate(pmConn, new BmoUserCompany());
		
		BmoUser bmoUser = new BmoUser();
		int userId = pmConn.getInt(bmoUser.getIdFieldName());
		if (userId > 0) {
			// Delegates to PmUser.populate on the current row, which also attaches the user's area
			// and location.
			bmoUser = (BmoUser)new PmUser(getSFParams()).populate(pmConn);		
			bmoUserCompany.setBmoUser(bmoUser);
        } else {
            bmoUserCompany.setBmoUser(bmoUser);
        }
		
		BmoCompany bmoCompany = new BmoCompany();
		int companyId = pmConn.getInt(bmoCompany.getIdFieldName());
		// A company id of 0 or less leaves an empty BmoCompany attached, matching the fallback
		// used for the user.
		if (companyId > 0) {
			bmoCompany = (BmoCompany)new PmCompany(getSFParams()).populate(pmConn);		
			bmoUserCompany.setBmoCompany(bmoCompany);
        } else {
            bmoUserCompany.setBmoCompany(bmoCompany);
        }
		
		return bmoUserCompany;
	}
	

	/**
	 * Takes companyId before userId, the reverse of PmUser.userCompanyExists; returns true when at
	 * least one matching link row exists.
	 */
	public boolean userInCompany(PmConn pmConn, int companyId, int userId) throws SFException {
	    
	    pmConn.doFetch("SELECT * FROM usercompanies WHERE uscp_userid = " + userId + " AND uscp_companyid = " + companyId);
	    
	    return pmConn.next();
	}

}
