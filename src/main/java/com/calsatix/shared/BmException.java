package com.calsatix.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Unchecked exception that GWT RPC can serialize and carry to the client.
 */
public class BmException extends RuntimeException implements IsSerializable {
	private static final long serialVersionUID = 1L;

	public BmException() {
	}

	public BmException(String msg) {
		super(msg);
	}
}
