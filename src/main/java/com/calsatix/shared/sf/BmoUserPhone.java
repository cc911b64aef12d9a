/*
 * Describes a phone number of a user: the owning user id plus a number column shown as the display
 * field. The number is a VARCHAR column, so it is kept as text rather than as a number.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoUserPhone extends BmObject {
	private BmField userId;

	public BmoUserPhone() {
		super("USPH", "userphones", "usph_userphoneid");
		userId = addField(new BmField("usph_userid", "", "Usuario", 11, Types.INTEGER, false, BmFieldType.ID, false));
		BmField number = addField(new BmField("usph_number", "", "Número", 30, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(number);
	}

	public BmField getUserId() {
		return userId;
	}
}
