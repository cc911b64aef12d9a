/*
 * Describes a dated note for a user: the owning user id, a DATE column and a description, with
 * date and description as display fields. PmObjectTest shows that a day-first date in usdt_date is
 * refused for not matching yyyy-MM-dd.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoUserDate extends BmObject {
	private BmField userId;

	public BmoUserDate() {
		super("USDT", "userdates", "usdt_userdateid");
		userId = addField(new BmField("usdt_userid", "", "Usuario", 11, Types.INTEGER, false, BmFieldType.ID, false));
		BmField date = addField(new BmField("usdt_date", "", "Fecha", 10, Types.DATE, false, BmFieldType.DATE, false));
		BmField description = addField(new BmField("usdt_description", "", "Descripción", 100, Types.VARCHAR, true, BmFieldType.STRING, false));
		setDisplayFields(date, description);
	}

	public BmField getUserId() {
		return userId;
	}
}
