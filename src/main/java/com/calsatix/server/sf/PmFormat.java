/*
 * Ties BmoFormat to PmObject and handles the publish-validate action. When the format names a
 * validator class, action creates it by reflection and returns whatever result its canPublish
 * returns. For example, PmAreaFormatValidate adds an area_code error every time.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoFormat;

public class PmFormat extends PmObject {
	BmoFormat bmoFormat = new BmoFormat();

	public PmFormat(SFParams sfParams) throws SFPmException {
		super(sfParams);
		setBmObject(bmoFormat);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoFormat());
	}
	
	@Override
	public BmUpdateResult action(BmObject bmObject, BmUpdateResult bmUpdateResults, String action, String idString) throws SFException {
		bmoFormat = (BmoFormat)bmObject;

		// Any other action, or an empty class name, returns the result unchanged.
		if(action.equals(BmoFormat.ACTION_PUBLISHVALIDATE)) {
			if(!bmoFormat.getPublishValidateClass().toString().equals("")) {
					try {
						System.out.println("Entro a PmFormat, a abrir la acción.");
						// The class needs an accessible no-argument constructor and must implement
						// IFormatPublishValidator. idString is passed in as the data argument.
						IFormatPublishValidator formatPublishValidator = (IFormatPublishValidator)Class.forName(bmoFormat.getPublishValidateClass().toString()).newInstance();
						bmUpdateResults = formatPublishValidator.canPublish(getSFParams(), bmoFormat, idString, bmUpdateResults);
					} catch (InstantiationException e) {
						// Each reflection failure is rethrown as an SFException whose message
						// includes the original exception text.
						throw new SFException("PmFormat-action(): ERROR " + e.toString());
					} catch (IllegalAccessException e) {
						throw new SFException("PmFormat-action(): ERROR " + e.toString());
					} catch (ClassNotFoundException e) {
						throw new SFException("PmFormat-action(): ERROR " + e.toString());
					}
			}
		}
		return bmUpdateResults;
	}

}
