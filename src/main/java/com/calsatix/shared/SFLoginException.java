/*
 * SFException subtype for login failures, so callers can catch it separately.
 */
package com.calsatix.shared;

public class SFLoginException extends SFException {
	private static final long serialVersionUID = 1L;

	public SFLoginException() {
	}

	public SFLoginException(String msg) {
		super(msg);
	}
}
