/*
 * Describes a menu with a name passed to setDisplayFields and an integer index passed to
 * setOrderFields. The index is kept in a field so getIndex can return it.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoMenu extends BmObject {
	private BmField index;

	public BmoMenu() {
		super("MENU", "menus", "menu_menuid");
		BmField name = addField(new BmField("menu_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		index = addField(new BmField("menu_index", "", "Posición", 11, Types.INTEGER, false, BmFieldType.NUMBER, false));
		setDisplayFields(name);
		setOrderFields(index);
	}

	public BmField getIndex() {
		return index;
	}
}
