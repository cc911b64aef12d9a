/*
 * Reads UI color rows with no joins, filling a fresh BmoUiColor from each row; PmTag uses its
 * count and list to choose a color for tags lacking one.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoUiColor;

public class PmUiColor extends PmObject {

	BmoUiColor bmoUiColor = new BmoUiColor();
	
	public PmUiColor(SFParams sFParams) throws SFPmException {
		super(sFParams);
		bmoUiColor = new BmoUiColor();
		setBmObject(bmoUiColor);
	}
	
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {		
		return autoPopulate(pmConn, new BmoUiColor());
	}
}
