/*
 * Describes an extra email address of a user: the owning user id plus an email-typed column that
 * serves as display field. Report cells render email-typed values as mailto links.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoUserEmail extends BmObject {
	private BmField userId;

	public BmoUserEmail() {
		super("USEM", "useremails", "usem_useremailid");
		userId = addField(new BmField("usem_userid", "", "Usuario", 11, Types.INTEGER, false, BmFieldType.ID, false));
		BmField email = addField(new BmField("usem_email", "", "Email", 100, Types.VARCHAR, false, BmFieldType.EMAIL, false));
		setDisplayFields(email);
	}

	public BmField getUserId() {
		return userId;
	}
}
