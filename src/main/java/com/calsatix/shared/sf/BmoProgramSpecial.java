/*
 * Describes a special access tied to a program: a code, a name and an integer programId. Code and
 * name go to setDisplayFields, and only programId has a getter.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoProgramSpecial extends BmObject {
	private BmField programId;

	public BmoProgramSpecial() {
		super("PGSP", "programspecials", "pgsp_programspecialid");
		BmField code = addField(new BmField("pgsp_code", "", "Clave", 20, Types.VARCHAR, false, BmFieldType.CODE, true));
		BmField name = addField(new BmField("pgsp_name", "", "Nombre", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		// Unlike the other classes here that hold a program id, no BmoProgram is embedded beside
		// this one.
		programId = addField(new BmField("pgsp_programid", "", "Programa", 11, Types.INTEGER, false, BmFieldType.ID, false));
		setDisplayFields(code, name);
	}

	public BmField getProgramId() {
		return programId;
	}
}
