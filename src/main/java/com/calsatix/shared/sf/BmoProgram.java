/*
 * Describes a program entry: a code, a name, a one-character type chosen between TYPE_PROGRAM and
 * TYPE_COMPONENT, a parent id, an index, a menu id with its position, and an audit flag. A BmoMenu
 * sits beside menuId, so each BmoProgram constructs its own BmoMenu.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldOption;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoProgram extends BmObject {
	public static final char TYPE_PROGRAM = 'P';
	public static final char TYPE_COMPONENT = 'C';

	private BmField code;
	private BmField type;
	private BmField parentId;
	private BmField index;
	private BmField menuId;
	private BmField menuIndex;
	private BmField enableAudit;
	/**
	 * Built eagerly, so getBmoMenu is non-null until setBmoMenu stores another reference.
	 */
	private BmoMenu bmoMenu = new BmoMenu();

	public BmoProgram() {
		super("PROG", "programs", "prog_programid");
		code = addField(new BmField("prog_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("prog_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		// The default "P" equals TYPE_PROGRAM, so the two must change together.
		type = addField(new BmField("prog_type", "P", "Tipo", 1, Types.CHAR, false, BmFieldType.OPTIONS, false));
		// parentId is an integer ID column captioned "Programa", with no embedded program object
		// beside it.
		parentId = addField(new BmField("prog_parentid", "", "Programa", 11, Types.INTEGER, true, BmFieldType.ID, false));
		// index is a 50-character VARCHAR while menuIndex is INTEGER. If it is sorted as text,
		// "10" comes before "9".
		index = addField(new BmField("prog_index", "", "Índice", 50, Types.VARCHAR, true, BmFieldType.STRING, false));
		menuId = addField(new BmField("prog_menuid", "", "Menú", 11, Types.INTEGER, true, BmFieldType.ID, false));
		menuIndex = addField(new BmField("prog_menuindex", "", "Posición en Menú", 11, Types.INTEGER, true, BmFieldType.NUMBER, false));
		enableAudit = addField(new BmField("prog_enableaudit", "0", "Auditar", 1, Types.BOOLEAN, true, BmFieldType.BOOLEAN, false));
		// Options are set after all addField calls. String.valueOf keeps each option value equal
		// to its char constant, so 'C' becomes "C".
		type.setOptions(new BmFieldOption(String.valueOf(TYPE_PROGRAM), "Programa", "/icons/program.png"), new BmFieldOption(String.valueOf(TYPE_COMPONENT), "Componente", "/icons/component.png"));
		setDisplayFields(code, name);
		// Ordering receives index only; menuIndex is not passed here.
		setOrderFields(index);
	}

	public BmField getCode() {
		return code;
	}

	public BmField getType() {
		return type;
	}

	public BmField getParentId() {
		return parentId;
	}

	public BmField getIndex() {
		return index;
	}

	public BmField getMenuId() {
		return menuId;
	}

	public BmField getMenuIndex() {
		return menuIndex;
	}

	public BmField getEnableAudit() {
		return enableAudit;
	}

	public BmoMenu getBmoMenu() {
		return bmoMenu;
	}

	public void setBmoMenu(BmoMenu bmoMenu) {
		this.bmoMenu = bmoMenu;
	}
}
