/*
 * Describes a colour record with a name and a css column. Only css keeps a getter, and
 * HtmlUtilTest sets uico_css on a colour expecting report cells to use it as a tag's span class.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoUiColor extends BmObject {
	private BmField css;

	public BmoUiColor() {
		super("UICO", "uicolors", "uico_uicolorid");
		BmField name = addField(new BmField("uico_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		css = addField(new BmField("uico_css", "", "Estilo", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(name, css);
	}

	public BmField getCss() {
		return css;
	}
}
