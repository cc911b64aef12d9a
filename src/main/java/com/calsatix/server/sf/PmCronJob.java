/*
 * Ties BmoCronJob to PmObject; CronBatch lists these records to find the job classes to run.
 * populate fills a new BmoCronJob from the current row.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoCronJob;

public class PmCronJob extends PmObject {

	BmoCronJob bmoCronJob = new BmoCronJob();

	public PmCronJob(SFParams sfParams) throws SFPmException {
		super(sfParams);
		bmoCronJob = new BmoCronJob();
		setBmObject(bmoCronJob);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoCronJob());
	}		
}
