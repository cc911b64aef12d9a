/*
 * Reads log rows joined to the program each entry refers to and to that program's menu. The
 * constructor registers the prototype and both joins. populate builds a log from the current row
 * and attaches the program found on that row.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoProgram;
import com.calsatix.shared.sf.BmoSFLog;

import java.util.ArrayList;
import java.util.Arrays;

public class PmSFLog extends PmObject {

  BmoSFLog bmoSFLog = new BmoSFLog();
  
  public PmSFLog(SFParams sFParams) throws SFException {
    super(sFParams);
    setBmObject(bmoSFLog);
    setJoinList(
        new ArrayList<PmJoin>(Arrays.asList(
            new PmJoin(
                bmoSFLog.getProgramId(), 
                bmoSFLog.getBmoProgram()),
            
            new PmJoin(
                bmoSFLog.getBmoProgram().getMenuId(), 
                bmoSFLog.getBmoProgram().getBmoMenu())
            )));
  }

  @Override
  public BmObject populate(PmConn pmConn) throws SFException {   
    BmoSFLog bmoSFLog = (BmoSFLog)autoPopulate(pmConn, new BmoSFLog());
    BmoProgram bmoProgram = new BmoProgram();
    
    // The program id is taken from the row by the program's id column name; for example, 0 or a
    // negative value attaches an empty BmoProgram instead of calling PmProgram.populate.
    int programId = pmConn.getInt(bmoProgram.getIdFieldName());
    if (programId > 0) 
      bmoSFLog.setBmoProgram((BmoProgram) new PmProgram(getSFParams()).populate(pmConn));
    else
      bmoSFLog.setBmoProgram(bmoProgram);
      
    return bmoSFLog;
  }
}
