/*
 * Reads state rows joined to their country. The constructor links the state's country id to its
 * country object. populate fills a state from the current row, then attaches a country built from
 * that same row.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoCountry;
import com.calsatix.shared.sf.BmoState;

import java.util.ArrayList;
import java.util.Arrays;

public class PmState extends PmObject {
	
	BmoState bmoState = new BmoState();
	
	public PmState(SFParams sFParams) throws SFPmException {
		super(sFParams);
		setBmObject(bmoState);
		setJoinList(
			new ArrayList<PmJoin>(Arrays.asList(
				new PmJoin(
						bmoState.getCountryId(), 
						bmoState.getBmoCountry())
				)));
	}
	
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {   
		BmoState bmoState = (BmoState)autoPopulate(pmConn, new BmoState());

		BmoCountry bmoCountry = new BmoCountry();
		// The country id is read under the country's id column; 0 or less attaches an empty
		// BmoCountry rather than calling PmCountry.populate.
		int countryId = pmConn.getInt(bmoCountry.getIdFieldName());
		if (countryId > 0) 
			bmoState.setBmoCountry((BmoCountry) new PmCountry(getSFParams()).populate(pmConn));
		else
			bmoState.setBmoCountry(bmoCountry);
			
		return bmoState;
	}
}
