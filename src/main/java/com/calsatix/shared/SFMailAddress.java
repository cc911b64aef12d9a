package com.calsatix.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Email address with a display name. Both default to "" and have no setters, so they are fixed
 * when the object is built.
 */
public class SFMailAddress implements IsSerializable {
	private String email = "";
	private String name = "";

	public SFMailAddress() {
	}

	public SFMailAddress(String email, String name) {
		this.email = email;
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}
}
