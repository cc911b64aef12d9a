/*
 * Links a program-profile row to a special access by two integer ids, both passed to
 * setDisplayFields. A BmoProgramSpecial sits beside programSpecialId, created with each instance
 * and replaceable through setBmoProgramSpecial.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoProgramProfileSpecial extends BmObject {
	private BmField programProfileId;
	private BmField programSpecialId;
	/**
	 * Only the special-access side has an embedded object; programProfileId has none.
	 */
	private BmoProgramSpecial bmoProgramSpecial = new BmoProgramSpecial();

	public BmoProgramProfileSpecial() {
		super("PGPS", "programprofilespecials", "pgps_programprofilespecialid");
		programProfileId = addField(new BmField("pgps_programprofileid", "", "Permiso", 11, Types.INTEGER, false, BmFieldType.ID, false));
		programSpecialId = addField(new BmField("pgps_programspecialid", "", "Acceso Especial", 11, Types.INTEGER, false, BmFieldType.ID, false));
		setDisplayFields(programProfileId, programSpecialId);
	}

	public BmField getProgramProfileId() {
		return programProfileId;
	}

	public BmField getProgramSpecialId() {
		return programSpecialId;
	}

	public BmoProgramSpecial getBmoProgramSpecial() {
		return bmoProgramSpecial;
	}

	public void setBmoProgramSpecial(BmoProgramSpecial bmoProgramSpecial) {
		this.bmoProgramSpecial = bmoProgramSpecial;
	}
}
