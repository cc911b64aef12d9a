/*
 * Describes a tag record of the tags table: a code column and an integer colour id, plus a held
 * BmoUiColor for the joined colour. HtmlUtilTest attaches a colour with setBmoUiColor, and report
 * cells then draw the tag's code inside a span whose class is that colour's css.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoTag extends BmObject {
	private BmField code;
	private BmField uiColorId;
	private BmoUiColor bmoUiColor = new BmoUiColor();

	public BmoTag() {
		super("TAGS", "tags", "tags_tagid");
		code = addField(new BmField("tags_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		uiColorId = addField(new BmField("tags_uicolorid", "", "Color", 11, Types.INTEGER, true, BmFieldType.ID, false));
		setDisplayFields(code);
	}

	public BmField getCode() {
		return code;
	}

	public BmField getUiColorId() {
		return uiColorId;
	}

	public BmoUiColor getBmoUiColor() {
		return bmoUiColor;
	}

	public void setBmoUiColor(BmoUiColor bmoUiColor) {
		this.bmoUiColor = bmoUiColor;
	}
}
