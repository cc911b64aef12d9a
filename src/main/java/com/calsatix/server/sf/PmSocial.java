/*
 * Reads social rows with no joins; populate fills a fresh BmoSocial from the current row of the
 * given connection, while the field holds the prototype registered in the constructor.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoSocial;

public class PmSocial extends PmObject {
	
	BmoSocial bmoSocial = new BmoSocial();
	
	public PmSocial(SFParams sFParams) throws SFPmException {
		super(sFParams);
		setBmObject(bmoSocial);
	}
	
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {		
		return autoPopulate(pmConn, new BmoSocial());
	}
}
