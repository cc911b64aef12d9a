/*
 * Sends an email and stores it as a BmoEmail record. save handles new records only: it stamps the
 * sent date, builds the recipient list and mails the message through SFSendMail, then writes the
 * record through the inherited save. Records that already have an id are neither sent nor saved
 * again.
 */
package com.calsatix.server.sf;

import com.calsatix.server.HtmlUtil;
import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.server.SFSendMail;
import com.calsatix.server.SFServerUtil;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFMailAddress;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoEmail;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PmEmail extends PmObject {

	BmoEmail bmoEmail = new BmoEmail();

	public PmEmail(SFParams sfParams) throws SFPmException {
		super(sfParams);
		setBmObject(bmoEmail);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoEmail());
	}
	
	@Override
	public BmUpdateResult save(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResults) throws SFException {
		BmoEmail bmoEmail = (BmoEmail) bmObject;
				
		// Sending comes before saving, so if sendMail throws, the record is never stored.
		if (bmoEmail.getId() <= 0) {
			bmoEmail.getSentDate().setValue(SFServerUtil.nowToString(getSFParams(), getSFParams().getDateTimeFormat()));			
			sendMail(bmoEmail);
			super.save(pmConn, bmoEmail, bmUpdateResults);
		}
		
		return bmUpdateResults;
	}	
		
	private void sendMail(BmoEmail bmoEmail) throws SFException {	
		StringTokenizer st;
		// The stored body and fixed body are joined with a space and wrapped with the subject by
		// HtmlUtil.
		String body = HtmlUtil.mailBodyFormat(getSFParams(), bmoEmail.getSubject().toString(), bmoEmail.getBody().toString() + " " + bmoEmail.getFixedBody().toString());  
		ArrayList<SFMailAddress> toList = new ArrayList<SFMailAddress>();
		
		String to = bmoEmail.getTo().toString();
		// A semicolon after the first character splits the list, and every part gets the same
		// to-name; "a@x;b@y" gives two recipients. A leading semicolon goes to the else branch as
		// one whole string. StringTokenizer drops empty parts, so "a@x;;b@y" still gives two.
		if(to.indexOf(';') > 0) {
			st = new StringTokenizer(to, ";");
			while (st.hasMoreTokens()) {
				toList.add(new SFMailAddress(st.nextToken(), bmoEmail.getToName().toString()));
			}
		} else {
				toList.add(new SFMailAddress(bmoEmail.getTo().toString(), bmoEmail.getToName().toString()));				
		}
		
		
		// Copy addresses are split by the same rule, added to the same recipient list and given no
		// name.
		if(!bmoEmail.getCp().toString().equals("")) {
			String cp = bmoEmail.getCp().toString();
			if(cp.indexOf(';') > 0) {
				st = new StringTokenizer(cp, ";");
				while (st.hasMoreTokens()) 
					toList.add(new SFMailAddress(st.nextToken(), ""));
			} else {
				toList.add(new SFMailAddress(bmoEmail.getCp().toString(), ""));
			}
		}
		
		SFSendMail.send(getSFParams(), toList, bmoEmail.getFrom().toString(), bmoEmail.getFromName().toString(), 
				bmoEmail.getReplyTo().toString(), bmoEmail.getSubject().toString(), body);
	}
}
