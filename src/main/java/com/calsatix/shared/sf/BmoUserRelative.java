/*
 * Describes a relative of a user: the owning user id plus a name used as display field. Only the
 * user id has a getter; the name is reached by column name through findBmField.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoUserRelative extends BmObject {
	private BmField userId;

	public BmoUserRelative() {
		super("USRL", "userrelatives", "usrl_userrelativeid");
		userId = addField(new BmField("usrl_userid", "", "Usuario", 11, Types.INTEGER, false, BmFieldType.ID, false));
		BmField name = addField(new BmField("usrl_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		setDisplayFields(name);
	}

	public BmField getUserId() {
		return userId;
	}
}
