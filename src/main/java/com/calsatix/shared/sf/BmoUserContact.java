/*
 * Describes a contact person kept for a user: the owning user id, a name shown as the display
 * field, and a phone column. Only the user id has a getter; the phone is reached by column name.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoUserContact extends BmObject {
	private BmField userId;

	public BmoUserContact() {
		super("USCO", "usercontacts", "usco_usercontactid");
		userId = addField(new BmField("usco_userid", "", "Usuario", 11, Types.INTEGER, false, BmFieldType.ID, false));
		BmField name = addField(new BmField("usco_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		addField(new BmField("usco_phone", "", "Teléfono", 30, Types.VARCHAR, true, BmFieldType.STRING, false));
		setDisplayFields(name);
	}

	public BmField getUserId() {
		return userId;
	}
}
