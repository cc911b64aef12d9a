/*
 * Binds BmoUserPhone to the generic PmObject persistence, so user phone rows are handled without
 * custom SQL. populate fills a fresh BmoUserPhone through autoPopulate for each row.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoUserPhone;

public class PmUserPhone extends PmObject {
	BmoUserPhone bmoUserPhone; 
	
	public PmUserPhone(SFParams sfParams) throws SFPmException {
		super(sfParams);

		bmoUserPhone = new BmoUserPhone();

		setBmObject(bmoUserPhone);
	}	
		
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {

		return autoPopulate(pmConn, new BmoUserPhone());
	}
	
}
