/*
 * Reads BmoAreaRate records together with their area. The constructor joins the rate's child id
 * field to its BmoArea, and populate reads the rate's own fields, then builds the nested area from
 * the same current row.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoArea;
import com.calsatix.shared.sf.BmoAreaRate;

import java.util.ArrayList;
import java.util.Arrays;

public class PmAreaRate extends PmObject {
	
	BmoAreaRate bmoAreaRate = new BmoAreaRate();
	
	public PmAreaRate(SFParams sFParams) throws SFPmException {
		super(sFParams);
		setBmObject(bmoAreaRate);
		setJoinList(new ArrayList<PmJoin>(Arrays.asList(new PmJoin[] {
				new PmJoin(bmoAreaRate.getChildId(), bmoAreaRate.getBmoArea()),
		})));
	}
	
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		BmoAreaRate bmoAreaRate = (BmoAreaRate)autoPopulate(pmConn, new BmoAreaRate());
		BmoArea bmoArea = new BmoArea();
		// A positive area id in the row gets a BmoArea filled by PmArea from that same row; zero
		// or less attaches an empty BmoArea, so the rate always has one set.
		int areaId =  pmConn.getInt(bmoArea.getIdFieldName());
		if(areaId > 0)
			bmoAreaRate.setBmoArea((BmoArea)new PmArea(getSFParams()).populate(pmConn));
		else
			bmoAreaRate.setBmoArea(bmoArea);
		
		return bmoAreaRate;
	}
}
