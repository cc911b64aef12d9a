package com.calsatix.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * One sort key: the field name taken from a BmField and a direction string, "ASC" by default,
 * stored next to the kind.
 */
public class BmOrder implements IsSerializable {
	private String kind = "";
	private String field = "";
	private String order = "ASC";

	public BmOrder() {
	}

	public BmOrder(String kind, BmField bmField, String order) {
		this.kind = kind;
		this.field = bmField.getName();
		this.order = order;
	}

	public String getField() {
		return field;
	}

	public String getOrder() {
		return order;
	}
}
