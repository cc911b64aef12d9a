/*
 * Ties BmoFileType to PmObject: the constructor registers it as the managed object, and populate
 * fills a new BmoFileType from the current row.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoFileType;

public class PmFileType extends PmObject {

	BmoFileType bmoFileType = new BmoFileType();

	public PmFileType(SFParams sfParams) throws SFPmException {
		super(sfParams);
		setBmObject(bmoFileType);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoFileType());
	}		
}
