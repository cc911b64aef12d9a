/*
 * Persists links between a user and a social entry. The linked BmoSocial is filled from the same
 * result row as the link itself, using the join set up in the constructor.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoSocial;
import com.calsatix.shared.sf.BmoUserSocial;

import java.util.ArrayList;
import java.util.Arrays;

public class PmUserSocial extends PmObject {
	BmoUserSocial bmoUserSocial; 
	
	public PmUserSocial(SFParams sfParams) throws SFPmException {
		super(sfParams);
		bmoUserSocial = new BmoUserSocial();
		
		setBmObject(bmoUserSocial);

		// Pairs the socialId field with its BmoSocial, which matches the social id column that
		// populate later reads from the row.
		setJoinList(new ArrayList<PmJoin>(Arrays.asList(
					new PmJoin(bmoUserSocial.getSocialId(), bmoUserSocial.getBmoSocial())
				)));
	}	
		
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		
		bmoUserSocial = (BmoUserSocial)autoPopulate(pmConn,new BmoUserSocial());
		
		BmoSocial bmoSocial = new BmoSocial();
		int id = pmConn.getInt(bmoSocial.getIdFieldName());
		// An id of 0 or less means the row carries no linked social, so an empty BmoSocial is
		// attached instead of populating from blank columns.
		if (id > 0) {
			bmoUserSocial.setBmoSocial((BmoSocial)new PmSocial(getSFParams()).populate(pmConn));
		} else {
			bmoUserSocial.setBmoSocial(bmoSocial);
		}
		
		return bmoUserSocial;
	}
	
}
