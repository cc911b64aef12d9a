package com.calsatix.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * One choice of an options field. BmField.getSelectedOption picks the option whose code equals the
 * field value; the label and image URL describe that choice.
 */
public class BmFieldOption implements IsSerializable {
	private String code = "";
	private String label = "";
	private String imgUrl = "";

	public BmFieldOption() {
	}

	public BmFieldOption(String code, String label, String imgUrl) {
		this.code = code;
		this.label = label;
		this.imgUrl = imgUrl;
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
