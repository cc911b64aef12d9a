/*
 * Maps user date rows to BmoUserDate with no joins; PmUser.delete lists and removes them through
 * this class when an inactive user is deleted.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoUserDate;

public class PmUserDate extends PmObject {
	BmoUserDate bmoUserDate = new BmoUserDate();
	
	public PmUserDate(SFParams sFParams) throws SFPmException {
		super(sFParams);
		setBmObject(bmoUserDate);
	}	

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		// A new object per row is filled entirely by autoPopulate, leaving the template field
		// untouched.
		return autoPopulate(pmConn, new BmoUserDate());
	}
}
