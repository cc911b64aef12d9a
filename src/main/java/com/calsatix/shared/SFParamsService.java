/*
 * GWT-RPC contract the client uses to fetch, create or change its SFParams. Each call returns an
 * SFParams or fails with SFException.
 */
package com.calsatix.shared;

import com.calsatix.shared.sf.BmoCompany;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * GWT maps the client proxy to the servlet at sfparams, relative to the module base URL.
 */
@RemoteServiceRelativePath("sfparams")
public interface SFParamsService extends RemoteService {
	public SFParams fetchParams() throws SFException;

	public SFParams createParams(LoginInfo loginInfo) throws SFException;

	public SFParams setSelectedCompany(BmoCompany bmoCompany) throws SFException;
}
