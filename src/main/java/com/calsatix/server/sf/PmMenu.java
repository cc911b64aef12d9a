/*
 * Ties BmoMenu to PmObject: the constructor registers a BmoMenu as the managed object, and
 * populate fills a new BmoMenu from the current row.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoMenu;

public class PmMenu extends PmObject {

	BmoMenu bmoMenu = new BmoMenu();

	public PmMenu(SFParams sfParams) throws SFPmException {
		super(sfParams);
		bmoMenu = new BmoMenu();
		setBmObject(bmoMenu);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoMenu());
	}		
}
