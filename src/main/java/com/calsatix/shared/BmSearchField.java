package com.calsatix.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Names one field to search by, copying only the name from the BmField it is given.
 */
public class BmSearchField implements IsSerializable {
	private String field = "";

	public BmSearchField() {
	}

	public BmSearchField(BmField bmField) {
		this.field = bmField.getName();
	}

	public String getField() {
		return field;
	}
}
