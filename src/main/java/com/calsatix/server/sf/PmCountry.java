/*
 * Ties BmoCountry to PmObject: the constructor registers it as the managed object, and populate
 * fills a new BmoCountry from the current row through autoPopulate.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoCountry;

public class PmCountry extends PmObject {

	BmoCountry bmoCountry = new BmoCountry();

	public PmCountry(SFParams sfParams) throws SFPmException {
		super(sfParams);
		setBmObject(bmoCountry);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoCountry());
	}		
}
