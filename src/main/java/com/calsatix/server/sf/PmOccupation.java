/*
 * Ties BmoOccupation to PmObject; its constructor declares the broader SFException, and populate
 * fills a new BmoOccupation from the current row.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoOccupation;

public class PmOccupation extends PmObject {

	BmoOccupation bmoOccupation = new BmoOccupation();

	public PmOccupation(SFParams sfParams) throws SFException {
		super(sfParams);
		setBmObject(bmoOccupation);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoOccupation());
	}
}
