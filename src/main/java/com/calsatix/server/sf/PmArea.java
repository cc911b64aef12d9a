/*
 * Ties BmoArea to the shared PmObject machinery: the constructor registers a BmoArea as this
 * manager's object, and populate fills a new BmoArea from the connection's current row through
 * autoPopulate.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoArea;

public class PmArea extends PmObject {

	BmoArea bmoArea = new BmoArea();

	public PmArea(SFParams sfParams) throws SFPmException {
		super(sfParams);
		bmoArea = new BmoArea();
		setBmObject(bmoArea);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoArea());
	}
}
