/*
 * Ties BmoCronLog to PmObject; CronBatch saves one of these per batch run. populate fills a new
 * BmoCronLog from the current row through autoPopulate.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoCronLog;

public class PmCronLog extends PmObject {

	BmoCronLog bmoCronLog = new BmoCronLog();

	public PmCronLog(SFParams sfParams) throws SFPmException {
		super(sfParams);
		bmoCronLog = new BmoCronLog();
		setBmObject(bmoCronLog);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoCronLog());
	}
}
