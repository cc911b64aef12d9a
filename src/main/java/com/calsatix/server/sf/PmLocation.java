/*
 * Ties BmoLocation to PmObject: the constructor registers it as the managed object, and populate
 * fills a new BmoLocation from the current row.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoLocation;

public class PmLocation extends PmObject {

	BmoLocation bmoLocation = new BmoLocation();

	public PmLocation(SFParams sfParams) throws SFPmException {
		super(sfParams);
		setBmObject(bmoLocation);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoLocation());
	}
}
