/*
 * Answers the GWT login RPC with a newly constructed LoginInfo for any request URI, without
 * reading the session or storage.
 */
package com.calsatix.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.calsatix.client.LoginService;
import com.calsatix.shared.LoginInfo;

public class LoginServiceImpl extends RemoteServiceServlet implements LoginService {
  
  private static final long serialVersionUID = 1L;
  
  public LoginServiceImpl() {
  }
  
  @Override
  public LoginInfo login(String requestUri) {
    return new LoginInfo();
  }

}
