/*
 * GWT RPC contract served under the module-relative path "login": the client sends a request URI
 * and gets back a LoginInfo.
 */
package com.calsatix.client;

import com.calsatix.shared.LoginInfo;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath("login")
public interface LoginService extends RemoteService {
	public LoginInfo login(String requestUri);
}
