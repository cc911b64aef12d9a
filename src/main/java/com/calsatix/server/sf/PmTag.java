/*
 * Reads and saves tags with their UI color. The constructor joins the tag's color id to its color
 * object, and populate builds a tag from the current row with the color from that row. save gives
 * a colorless tag a random existing color before delegating to the parent save. getTagHashMap
 * indexes every listed tag by id.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.server.SFServerUtil;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoTag;
import com.calsatix.shared.sf.BmoUiColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class PmTag extends PmObject {

	BmoTag bmoTag = new BmoTag();
	
	public PmTag(SFParams sFParams) throws SFPmException {
		super(sFParams);
		// Replaces the field's initial BmoTag, so the registered prototype is this second
		// instance.
		bmoTag = new BmoTag();
		setBmObject(bmoTag);
		setJoinList(
			new ArrayList<PmJoin>(Arrays.asList(
				new PmJoin(
						bmoTag.getUiColorId(), 
						bmoTag.getBmoUiColor())
				)));
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		BmoTag bmoTag = (BmoTag)autoPopulate(pmConn, new BmoTag());

		BmoUiColor bmoUiColor = new BmoUiColor();
		int uiColorId = pmConn.getInt(bmoUiColor.getIdFieldName());
		if (uiColorId > 0) 
			bmoTag.setBmoUiColor((BmoUiColor) new PmUiColor(getSFParams()).populate(pmConn));
		else
			bmoTag.setBmoUiColor(bmoUiColor);

		return bmoTag;
	}
	
	@Override
	public BmUpdateResult save(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult) 
			throws SFException {
		// The field is overwritten with the object being saved, so afterwards this instance's
		// bmoTag refers to that tag.
		bmoTag = (BmoTag)bmObject;
		
		// Assign a random color if none was assigned yet
		if (bmoTag.getUiColorId().toInteger() <= 0) {
			PmUiColor pmUiColor = new PmUiColor(getSFParams());
			int count = pmUiColor.count();

			// Picks a position among the count colors; for example, with 5 colors the bounds are 0
			// and 4, and the position goes to list as its second argument.
			int record = SFServerUtil.getRandomNumberFrom(0, count - 1);
			ArrayList<BmObject> uiColorList = pmUiColor.list(null, record);
			BmoUiColor bmoUiColor = (BmoUiColor)uiColorList.iterator().next();
			bmoTag.getUiColorId().setValue(bmoUiColor.getId());
			bmoTag.setBmoUiColor(bmoUiColor);
		}
		
		return super.save(pmConn, bmObject, bmUpdateResult);
	}
	

	/***
	 * Get all tags and return them as a hash map keyed by id.
	 *  
	 * @return HashMap<String, BmoTag>
	 * @throws SFException
	 */
	public HashMap<String, BmoTag> getTagHashMap() throws SFException {
		HashMap<String, BmoTag> hashMap = new HashMap<String, BmoTag>();
		String key = "";
		Iterator<BmObject> it = list().iterator();
		while(it.hasNext()) {
			BmoTag bmoTag = (BmoTag)it.next();
			key = bmoTag.getIdField().toString();
			hashMap.put(key, bmoTag);
		}

		return hashMap;
	}
}
