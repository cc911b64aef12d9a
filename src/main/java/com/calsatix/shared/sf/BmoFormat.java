/*
 * Describes a format with a code and a name, plus a 100-character column holding a validation
 * class name. getPublishValidateClass returns that column.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoFormat extends BmObject {
	/**
	 * Action name constant that nothing in this class reads. It is only exposed as a public static
	 * value.
	 */
	public static final String ACTION_PUBLISHVALIDATE = "PUBLISHVALIDATE";

	private BmField publishValidateClass;

	public BmoFormat() {
		super("FORM", "formats", "form_formatid");
		BmField code = addField(new BmField("form_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("form_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		publishValidateClass = addField(new BmField("form_publishvalidateclass", "", "Clase Validación", 100, Types.VARCHAR, true, BmFieldType.STRING, false));
		setDisplayFields(code, name);
	}

	public BmField getPublishValidateClass() {
		return publishValidateClass;
	}
}
