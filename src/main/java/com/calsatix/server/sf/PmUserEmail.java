/*
 * Reads and writes user email rows through the generic PmObject persistence, bound to
 * BmoUserEmail, and adds a lookup that turns an email address into a user id.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoUserEmail;

public class PmUserEmail extends PmObject {
	BmoUserEmail bmoUserEmail; 
	
	public PmUserEmail(SFParams sfParams) throws SFPmException {
		super(sfParams);
		
		bmoUserEmail = new BmoUserEmail();

		setBmObject(bmoUserEmail);
	}	
		
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {

		return autoPopulate(pmConn, new BmoUserEmail());
	}
		
	/**
	 * Opens and closes its own connection, so callers need not pass one. Returns 0 when no row
	 * matches the address and the first fetched id when several rows do. Database errors come back
	 * as an SFException prefixed with the class and method name.
	 */
	public int userByEmail(String email) throws SFException {
		int userId = 0;
		PmConn pmConn = new PmConn(getSFParams());
		
			try {
				pmConn.open();
				pmConn.prepareStatement("SELECT usem_userid FROM useremails WHERE usem_email = ?");
				pmConn.setString(email);
				pmConn.doFetch();
				if (pmConn.next()) userId = pmConn.getInt(1);				
			} catch (SFPmException e) {
				throw new SFException(getClass().getName() + "-userByEmail(): " + e.toString());
			} finally {
				pmConn.close();
			}
		
		return userId;
	}
	
}
