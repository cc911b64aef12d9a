/*
 * Reads instance rows without any joins: populate fills a new BmoSFInstance from the current row,
 * validate accepts every object unchanged, and getDisclosureFilters returns an empty string.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoSFInstance;

public class PmSFInstance extends PmObject {

	BmoSFInstance bmoSFInstance = new BmoSFInstance();
	
	public PmSFInstance(SFParams sFParams) throws SFException {
		super(sFParams);
		setBmObject(bmoSFInstance);
	}
	
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {		
		return autoPopulate(pmConn, new BmoSFInstance());
	}
	
	@Override
	public void validate(BmObject bmObject, BmUpdateResult bmUpdateResult) {
		// Do nothing.
	}
	
	@Override
	public String getDisclosureFilters() {
		return "";
	}
}
