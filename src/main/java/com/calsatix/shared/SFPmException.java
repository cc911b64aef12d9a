/*
 * SFException subtype with an optional message. The empty constructor suits GWT-RPC serialization,
 * which needs a no-argument constructor.
 */
package com.calsatix.shared;

public class SFPmException extends SFException {
	private static final long serialVersionUID = 1L;

	public SFPmException() {
	}

	public SFPmException(String msg) {
		super(msg);
	}
}
