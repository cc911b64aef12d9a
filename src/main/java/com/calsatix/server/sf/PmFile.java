/*
 * Ties BmoFile to PmObject and overrides delete to run in its own transaction. The connection is
 * opened with auto-commit off, the inherited delete runs on it, and then it commits. Any exception
 * becomes an error on the result under the object's program code, and the connection is closed in
 * every case.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoFile;

public class PmFile extends PmObject {

	BmoFile bmoFile = new BmoFile();

	public PmFile(SFParams sfParams) throws SFPmException {
		super(sfParams);
		setBmObject(bmoFile);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoFile());
	}

	@Override
	public BmUpdateResult delete(BmObject bmObject, BmUpdateResult bmUpdateResults) throws SFException {
		bmoFile = (BmoFile)bmObject;
		
		PmConn pmConn = new PmConn(getSFParams());

		  try {
		  	pmConn.open();
		  	pmConn.disableAutoCommit();
		  	
			  super.delete(pmConn, bmObject, bmUpdateResults);
		  	
			  pmConn.commit();
	    } catch (Exception e) {
	    	bmUpdateResults.addError(bmObject.getProgramCode(), e.toString());
	    	// This return still runs the finally block, so the connection is closed on failure
	    	// too.
	    	return bmUpdateResults;
	    } finally {
		  	pmConn.close();
	    }
	  	
		return bmUpdateResults;
	}	
}
