/*
 * Manages BmoCompany records with two extra rules. getDisclosureFilters limits listed companies to
 * those linked to the logged-in user when the SFParams settings restrict data for this program.
 * save refuses to store a company once the total would pass the configured maximum.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoCompany;

public class PmCompany extends PmObject {

	BmoCompany bmoCompany = new BmoCompany();

	public PmCompany(SFParams sfParams) throws SFPmException {
		super(sfParams);
		setBmObject(bmoCompany);
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		return autoPopulate(pmConn, new BmoCompany());
	}
	
	@Override
	public String getDisclosureFilters() {
		String filters = "";
		// Without a restriction the filter stays empty. With one, only rows whose comp_companyid
		// appears in usercompanies for the current user id pass.
		if (getSFParams().restrictData(bmoCompany.getProgramCode())) {
			int loggedUserId = getSFParams().getLoginInfo().getUserId();
			filters = "( comp_companyid in ( select uscp_companyid from usercompanies "
					+ " where  uscp_userid = " + loggedUserId + " )" + ") ";
		}
		return filters;
	}
	
	@Override
	public BmUpdateResult save(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResults) throws SFException {
		bmoCompany = (BmoCompany)bmObject;
		// A new record, with id 0 or less, is counted as one more. With a maximum of 5 and 5
		// stored rows, a new company makes 6 and is refused, while editing an existing one stays
		// at 5 and is allowed.
		int countCompanies = countCompanies(pmConn);
		if(bmoCompany.getId() <= 0)
			countCompanies++;
		
		if(countCompanies > getSFParams().getBmoSFConfig().getMaxCompanies().toInteger()) 
			bmUpdateResults.addError(bmoCompany.getName().getName(), "Se alcanzó el límite de Empresas del Sistema (" + getSFParams().getBmoSFConfig().getMaxCompanies().toInteger() + ")");
		
		// The error added above is the only way save is skipped here; the result is returned
		// either way.
		if(!bmUpdateResults.hasErrors())
			super.save(pmConn, bmoCompany, bmUpdateResults);
				
		return bmUpdateResults;
	}
	
	/**
	 * Counts every row in the companies table, with no filter; it returns 0 if the query yields no
	 * row.
	 */
	private int countCompanies(PmConn pmConn) throws SFException {
		int companies = 0;
		String sql = "SELECT COUNT(comp_companyid) as totalCompanies FROM " + 
				formatKind("companies") + " ";
		pmConn.doFetch(sql);
		if(pmConn.next()) {
			companies = pmConn.getInt("totalCompanies");
		}
		return companies;
	}
}
