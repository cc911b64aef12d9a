/*
 * Handles the program-special records, with one override that changes how they are deleted. Before
 * a program special is removed, each program-profile special access that points to it is listed
 * and deleted through PmProgramProfileSpecial, and only then is the program special itself
 * deleted. Reading uses autoPopulate with no joins.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoProgramProfileSpecial;
import com.calsatix.shared.sf.BmoProgramSpecial;

import java.util.ListIterator;

public class PmProgramSpecial extends PmObject {

	BmoProgramSpecial bmoProgramSpecial;

	public PmProgramSpecial(SFParams sFParams) throws SFException {
		super(sFParams);
		bmoProgramSpecial = new BmoProgramSpecial();
		this.setBmObject(bmoProgramSpecial);
	}
	
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoProgramSpecial());
	}

	@Override
	public BmUpdateResult delete(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		// The passed object must carry the id of the program special to delete, because the filter
		// below uses it.
		bmoProgramSpecial = (BmoProgramSpecial)bmObject;

		// First Delete PROGRAMPROFILESPECIALS by PROGRAMSPECIAL
		PmProgramProfileSpecial pmProgramProfileSpecial= new PmProgramProfileSpecial(getSFParams());
		BmoProgramProfileSpecial bmoProgramProfileSpecial= new BmoProgramProfileSpecial();
		BmFilter filterByProgramSpecial = new BmFilter();
		filterByProgramSpecial.setValueFilter(bmoProgramProfileSpecial.getKind(), bmoProgramProfileSpecial.getProgramSpecialId(),
							bmoProgramSpecial.getId());
		// Each matching special access is deleted one by one on the same connection, so all the
		// deletes share pmConn and bmUpdateResult.
		ListIterator<BmObject> programProfileSpecialList = pmProgramProfileSpecial.list(pmConn, filterByProgramSpecial).listIterator();
		while (programProfileSpecialList.hasNext()) {
			BmoProgramProfileSpecial bmoCurrentProgramProfileSpecial = (BmoProgramProfileSpecial)programProfileSpecialList.next();
			pmProgramProfileSpecial.delete(pmConn, bmoCurrentProgramProfileSpecial, bmUpdateResult);
		}

		// Then Delete PROGRAMSPECIAL
		super.delete(pmConn, bmoProgramSpecial, bmUpdateResult);
		return bmUpdateResult;
	}
	
}
