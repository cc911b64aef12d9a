/*
 * Reads configuration rows joined to their start program and that program's menu. The constructor
 * registers the prototype and both joins. populate fills the config from the current row and
 * attaches a start program, which is populated from that same row when a program id is present.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoProgram;
import com.calsatix.shared.sf.BmoSFConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class PmSFConfig extends PmObject {

	BmoSFConfig bmoSFConfig = new BmoSFConfig();
	
  public PmSFConfig(SFParams sFParams) throws SFException {
    super(sFParams);
    setBmObject(bmoSFConfig);
    setJoinList(
        new ArrayList<PmJoin>(Arrays.asList(
            new PmJoin(
                bmoSFConfig.getStartProgramId(), 
                bmoSFConfig.getBmoStartProgram()),
            
            new PmJoin(
                bmoSFConfig.getBmoStartProgram().getMenuId(), 
                bmoSFConfig.getBmoStartProgram().getBmoMenu())
            )));
  }

  @Override
  public BmObject populate(PmConn pmConn) throws SFException {   
    BmoSFConfig bmoSFConfig = (BmoSFConfig)autoPopulate(pmConn, new BmoSFConfig());

		BmoProgram bmoProgram = new BmoProgram();
		// The id is read under the program's id column name; 0 or less attaches an empty
		// BmoProgram as the start program.
		int programId = pmConn.getInt(bmoProgram.getIdFieldName());
		if (programId > 0) 
			bmoSFConfig.setBmoStartProgram((BmoProgram) new PmProgram(getSFParams()).populate(pmConn));
		else
			bmoSFConfig.setBmoStartProgram(bmoProgram);
		
    return bmoSFConfig;
  }
}
