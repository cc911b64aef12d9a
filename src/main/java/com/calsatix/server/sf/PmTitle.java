/*
 * Reads title rows with no joins; populate fills a fresh BmoTitle from the current row of the
 * connection and returns it as a BmObject.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoTitle;

public class PmTitle extends PmObject {

	BmoTitle bmoTitle = new BmoTitle();
	
	public PmTitle(SFParams sFParams) throws SFException {
		super(sFParams);
		setBmObject(bmoTitle);
	}
	
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {		
		return autoPopulate(pmConn, new BmoTitle());
	}
}
