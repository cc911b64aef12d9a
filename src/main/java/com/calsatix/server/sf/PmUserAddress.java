/*
 * Maps user address rows and attaches each address's city, whose state and country come from joins
 * chained onto the same row. populate rebuilds the city through PmCity, or leaves an empty city
 * when the address has none.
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
import com.calsatix.shared.sf.BmoUserAddress;

import java.util.ArrayList;
import java.util.Arrays;

public class PmUserAddress extends PmObject {
	BmoUserAddress bmoUserAddress = new BmoUserAddress();
	
	public PmUserAddress(SFParams sFParams) throws SFPmException {
		super(sFParams);
		setBmObject(bmoUserAddress);
		
		// Each join keys off a field of the object joined before it: city from the address, state
		// from the city, country from the state.
		setJoinList(new ArrayList<PmJoin>(Arrays.asList(
			new PmJoin(bmoUserAddress.getCityId(), bmoUserAddress.getBmoCity()),
			new PmJoin(bmoUserAddress.getBmoCity().getStateId(), bmoUserAddress.getBmoCity().getBmoState()),
			new PmJoin(bmoUserAddress.getBmoCity().getBmoState().getCountryId(), bmoUserAddress.getBmoCity().getBmoState().getBmoCountry())
		)));
	}
	
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		// Unlike PmUser, populate stores its result in the field, so the template is replaced by
		// the most recent populated row.
		bmoUserAddress = (BmoUserAddress)autoPopulate(pmConn, new BmoUserAddress());
		
		BmoCity bmoCity = new BmoCity();
		int cityId = pmConn.getInt(bmoCity.getIdFieldName());
		// A city id of 0 or less attaches an empty BmoCity, so the address never carries a null
		// city.
		if (cityId > 0) {
			bmoCity = (BmoCity)new PmCity(getSFParams()).populate(pmConn);		
			bmoUserAddress.setBmoCity(bmoCity);
        } else {
            bmoUserAddress.setBmoCity(bmoCity);
        }
		
		return bmoUserAddress;
	}
}
