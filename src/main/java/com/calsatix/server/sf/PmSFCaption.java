/*
 * Reads caption rows along with the program each caption points to. The constructor registers a
 * prototype caption and two joins: caption program id to program, and program menu id to menu.
 * populate turns one result row into a caption. getSFCaptionHashMap gathers every listed caption
 * into a map keyed by field code.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoProgram;
import com.calsatix.shared.sf.BmoSFCaption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class PmSFCaption extends PmObject {

	BmoSFCaption bmoSFCaption = new BmoSFCaption();

	public PmSFCaption(SFParams sFParams) throws SFPmException {
		super(sFParams);
		setBmObject(bmoSFCaption);
		setJoinList(
			new ArrayList<PmJoin>(Arrays.asList(
				new PmJoin(
						bmoSFCaption.getProgramId(), 
						bmoSFCaption.getBmoProgram()),
				
				new PmJoin(
						bmoSFCaption.getBmoProgram().getMenuId(), 
						bmoSFCaption.getBmoProgram().getBmoMenu())
				)));
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {		
		BmoSFCaption bmoSFCaption = (BmoSFCaption)autoPopulate(pmConn, new BmoSFCaption());

		BmoProgram bmoProgram = new BmoProgram();
		// The program id comes from the same row under the program's own id column; for example, 0
		// gives an empty BmoProgram instead of a second populate call.
		int programId = pmConn.getInt(bmoProgram.getIdFieldName());
		if (programId > 0) 
			bmoSFCaption.setBmoProgram((BmoProgram) new PmProgram(getSFParams()).populate(pmConn));
		else
			bmoSFCaption.setBmoProgram(bmoProgram);

		return bmoSFCaption;
	}

	/***
	 * Get all captions and return them as a hash map keyed by field code.
	 *  
	 * @return HashMap<String, BmoSFCaption>
	 * @throws SFException
	 */
	public HashMap<String, BmoSFCaption> getSFCaptionHashMap() throws SFException {
		HashMap<String, BmoSFCaption> sFCaptionHashMap = new HashMap<String, BmoSFCaption>();
		String key = "";
		Iterator<BmObject> it = list().iterator();
		while(it.hasNext()) {
			BmoSFCaption bmoSFCaption = (BmoSFCaption)it.next();
			// Keys are field codes as strings. If two captions share a code, the later one
			// overwrites the earlier. No rows gives an empty map.
			key = bmoSFCaption.getFieldCode().toString();
			sFCaptionHashMap.put(key, bmoSFCaption);
		}

		return sFCaptionHashMap;
	}
}
