/*
 * Links a user to a company through two integer id columns, both used as display fields, and holds
 * the joined BmoUser and BmoCompany. PmObjectTest finds such a row by uscp_userid right after
 * saving a user with user_companyid, then reads the company name and user code from the held
 * objects.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoUserCompany extends BmObject {
	private BmField userId;
	private BmField companyId;
	private BmoUser bmoUser = new BmoUser();
	private BmoCompany bmoCompany = new BmoCompany();

	public BmoUserCompany() {
		super("USCP", "usercompanies", "uscp_usercompanyid");
		userId = addField(new BmField("uscp_userid", "", "Usuario", 11, Types.INTEGER, false, BmFieldType.ID, false));
		companyId = addField(new BmField("uscp_companyid", "", "Empresa", 11, Types.INTEGER, false, BmFieldType.ID, false));
		setDisplayFields(userId, companyId);
	}

	public BmField getUserId() {
		return userId;
	}

	public BmField getCompanyId() {
		return companyId;
	}

	public BmoUser getBmoUser() {
		return bmoUser;
	}

	public void setBmoUser(BmoUser bmoUser) {
		this.bmoUser = bmoUser;
	}

	public BmoCompany getBmoCompany() {
		return bmoCompany;
	}

	public void setBmoCompany(BmoCompany bmoCompany) {
		this.bmoCompany = bmoCompany;
	}
}
