/*
 * Connects BmoUserRelative to the generic PmObject persistence, with no joins or custom queries.
 * populate hands each row to autoPopulate with a new BmoUserRelative, so each row starts from its
 * own object.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoUserRelative;

public class PmUserRelative extends PmObject {
	BmoUserRelative bmoUserRelative; 
	
	public PmUserRelative(SFParams sfParams) throws SFPmException {
		super(sfParams);
		
		bmoUserRelative = new BmoUserRelative();

		setBmObject(bmoUserRelative);
	}	
		
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {

		return autoPopulate(pmConn, new BmoUserRelative());
	}
	
}
