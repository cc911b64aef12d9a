/*
 * Checked exception carrying a message that GWT RPC can send to the client; DESPassword and
 * SFServerUtil wrap lower failures in it.
 */
package com.calsatix.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

public class SFException extends Exception implements IsSerializable {
	private static final long serialVersionUID = 1L;

	public SFException() {
	}

	public SFException(String msg) {
		super(msg);
	}
}
