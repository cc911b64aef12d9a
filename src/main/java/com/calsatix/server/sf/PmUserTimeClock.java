/*
 * Records users' time-clock punches and joins each punch to its user and to that user's area and
 * location. For a new punch, save picks the type on the server from the user's latest punch of the
 * current day in the configured day time zone. It also stamps server time and the client IP.
 * action exposes the same latest-of-today lookup.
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
import com.calsatix.shared.sf.BmoUser;
import com.calsatix.shared.sf.BmoUserTimeClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class PmUserTimeClock extends PmObject {
	BmoUserTimeClock bmoUserTimeClock; 
	
	public PmUserTimeClock(SFParams sfParams) throws SFPmException {
		super(sfParams);
		bmoUserTimeClock = new BmoUserTimeClock();
		
		setBmObject(bmoUserTimeClock);

		setJoinList(new ArrayList<PmJoin>(Arrays.asList(
					new PmJoin(bmoUserTimeClock.getUserId(), bmoUserTimeClock.getBmoUser()),
					new PmJoin(bmoUserTimeClock.getBmoUser().getAreaId(), bmoUserTimeClock.getBmoUser().getBmoArea()),
					new PmJoin(bmoUserTimeClock.getBmoUser().getLocationId(), bmoUserTimeClock.getBmoUser().getBmoLocation())
				)));
	}	
		
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		
		bmoUserTimeClock = (BmoUserTimeClock)autoPopulate(pmConn,new BmoUserTimeClock());
		
		BmoUser bmoUser = new BmoUser();
		int id = pmConn.getInt(bmoUser.getIdFieldName());
		// A positive user id in the row means the joined user columns are present, so PmUser fills
		// the user from them; otherwise an empty BmoUser is attached.
		if (id > 0) {
			bmoUserTimeClock.setBmoUser((BmoUser)new PmUser(getSFParams()).populate(pmConn));
		} else {
			bmoUserTimeClock.setBmoUser(bmoUser);
		}
		
		return bmoUserTimeClock;
	}
		
	@Override
	public BmUpdateResult save(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException	{

		bmoUserTimeClock = (BmoUserTimeClock) bmObject;

		//Set type automatically if not edit
		if (bmoUserTimeClock.getId() <= 0) {
			//if last is type in, set current to type out, else set current to type in
			BmoUserTimeClock lastBmoUserTimeClock = getDayLastUserTimeClock(pmConn, bmoUserTimeClock.getUserId().toString());
			
			// For example, a last punch of IN today makes this one OUT and a last punch of OUT
			// makes it IN, so punches alternate within a day.
			if (lastBmoUserTimeClock.getType().equals(BmoUserTimeClock.TYPE_IN)) {
				bmoUserTimeClock.getType().setValue(BmoUserTimeClock.TYPE_OUT);
			} else {
				bmoUserTimeClock.getType().setValue(BmoUserTimeClock.TYPE_IN);
			}
			
			//Set Server side date/time and remoteIp instead of client computer values

			bmoUserTimeClock.getDateTime().setValue(SFServerUtil.nowToString(getSFParams(), getSFParams().getDateTimeFormat()));
			bmoUserTimeClock.getRemoteIp().setValue(getSFParams().getClientRemoteIp());
			
			
			//Set ID=-1 on new records to force insert
			bmoUserTimeClock.setId(-1);
		}

		// Edits, those with a positive id, skip the block above and keep their sent type, time and
		// IP.
		super.save(pmConn, bmoUserTimeClock, bmUpdateResult);
		return bmUpdateResult;
	}
			
	@Override
	public BmUpdateResult action(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult, String action, String value) throws SFException {
		bmoUserTimeClock = (BmoUserTimeClock) bmObject;

		// Both actions return the same thing: the latest punch today for the user id passed in
		// value, or an empty BmoUserTimeClock when there is none. Any other action leaves
		// bmUpdateResult as it was.
		if (action.equals(BmoUserTimeClock.ACTION_PUNCHCARD)) {
			bmUpdateResult.setBmObject(getDayLastUserTimeClock(pmConn, value));				
		} else if (action.equals(BmoUserTimeClock.ACTION_CURRENTTYPE)) {
			bmUpdateResult.setBmObject(getDayLastUserTimeClock(pmConn, value));				
		}

		return bmUpdateResult;
	}
	
	/**
	 * The user id goes into the SQL text as a quoted literal rather than a bound parameter. Year,
	 * month and day come from separate Calendar reads in the day time zone, and Calendar.MONTH is
	 * zero-based, so March gives 2 + 1 = 3 to match SQL MONTH().
	 */
	private BmoUserTimeClock getDayLastUserTimeClock(PmConn pmConn, String forUserId) throws SFException {
		BmoUserTimeClock lastBmoUserTimeClock = new BmoUserTimeClock();
		
		// Escape the value so it cannot break out of the quoted literal
		String safeUserId = String.valueOf(forUserId).replace("\\", "\\\\").replace("'", "''");
		
		//Get last record of the current day
		String sql = " SELECT * FROM usertimeclock " + 
				" WHERE ustc_userid = '" + safeUserId + "'" +
				" AND YEAR(ustc_datetime) = " + 
				Calendar.getInstance(
						TimeZone.getTimeZone(getSFParams().getBmoSFConfig().getDayTimeZone().toString())).get(Calendar.YEAR) + 
				" AND MONTH(ustc_datetime) = " + 
				(Calendar.getInstance(
						TimeZone.getTimeZone(getSFParams().getBmoSFConfig().getDayTimeZone().toString())).get(Calendar.MONTH) + 1) +
				" AND DAY(ustc_datetime) = " + 
				Calendar.getInstance(
						TimeZone.getTimeZone(getSFParams().getBmoSFConfig().getDayTimeZone().toString())).get(Calendar.DAY_OF_MONTH) + 
				" ORDER BY ustc_usertimeclockid DESC ";
	
		pmConn.doFetch(sql);
		// Descending id order puts the most recently inserted punch of the day first. Only its id
		// is read here, and the full record is reloaded by id through a new PmUserTimeClock's get
		// on the same connection.
		if (pmConn.next()) {
			PmUserTimeClock pmUserTimeClock = new PmUserTimeClock(getSFParams());
			lastBmoUserTimeClock = (BmoUserTimeClock)pmUserTimeClock.get(pmConn, pmConn.getInt("ustc_usertimeclockid"));
		}
		
		return lastBmoUserTimeClock;		
	}	
}
