/*
 * Reads BmoCity records with their state and that state's country. The constructor joins the
 * city's state id to its BmoState and the state's country id to its BmoCountry. populate reads the
 * city fields, then attaches a state built from the same row.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoCity;
import com.calsatix.shared.sf.BmoState;

import java.util.ArrayList;
import java.util.Arrays;

public class PmCity extends PmObject {

	BmoCity bmoCity = new BmoCity();

	public PmCity(SFParams sfParams) throws SFPmException {
		super(sfParams);
		setBmObject(bmoCity);
		setJoinList(new ArrayList<PmJoin>(Arrays.asList(new PmJoin[] {
				new PmJoin(bmoCity.getStateId(), bmoCity.getBmoState()),
				new PmJoin(bmoCity.getBmoState().getCountryId(), bmoCity.getBmoState().getBmoCountry()),				
		})));	
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		BmoCity bmoCity = (BmoCity) autoPopulate(pmConn, new BmoCity());
		BmoState bmoState = new BmoState();
		// A positive state id gets a BmoState filled by PmState from this row; otherwise an empty
		// BmoState is attached. This method itself reads no country fields.
		int stateId = pmConn.getInt(bmoState.getIdFieldName());
		if (stateId > 0)
			bmoCity.setBmoState((BmoState) new PmState(getSFParams())
					.populate(pmConn));
		else
			bmoCity.setBmoState(bmoState);

		return bmoCity;
	}
}
