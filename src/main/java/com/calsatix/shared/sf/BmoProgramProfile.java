/*
 * Describes the rights one profile has on one program: two integer id columns and six BOOLEAN
 * flags for menu, read, write, delete, print and all data. BmoProgram and BmoProfile objects sit
 * beside the ids. Because BmoProgram builds a BmoMenu, one constructor call creates this object, a
 * BmoProgram, a BmoMenu and a BmoProfile.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoProgramProfile extends BmObject {
	/**
	 * Action name constant that no code in this class uses. It is only exposed as a public static
	 * value.
	 */
	public static final String ACTION_CHECKACCESS = "CHECKACCESS";

	private BmField programId;
	private BmField profileId;
	private BmField menu;
	private BmField read;
	private BmField write;
	private BmField delete;
	private BmField print;
	private BmField allData;
	/**
	 * Both embedded objects are created eagerly, and their setters replace the reference without
	 * copying.
	 */
	private BmoProgram bmoProgram = new BmoProgram();
	private BmoProfile bmoProfile = new BmoProfile();

	public BmoProgramProfile() {
		super("PGPF", "programprofiles", "pgpf_programprofileid");
		programId = addField(new BmField("pgpf_programid", "", "Programa", 11, Types.INTEGER, false, BmFieldType.ID, false));
		profileId = addField(new BmField("pgpf_profileid", "", "Perfil", 11, Types.INTEGER, false, BmFieldType.ID, false));
		// All six flags receive "0" as their second argument and BOOLEAN type, the same pattern as
		// the other flags in these classes.
		menu = addField(new BmField("pgpf_menu", "0", "Menú", 1, Types.BOOLEAN, true, BmFieldType.BOOLEAN, false));
		read = addField(new BmField("pgpf_read", "0", "Lectura", 1, Types.BOOLEAN, true, BmFieldType.BOOLEAN, false));
		write = addField(new BmField("pgpf_write", "0", "Escritura", 1, Types.BOOLEAN, true, BmFieldType.BOOLEAN, false));
		delete = addField(new BmField("pgpf_delete", "0", "Eliminar", 1, Types.BOOLEAN, true, BmFieldType.BOOLEAN, false));
		print = addField(new BmField("pgpf_print", "0", "Imprimir", 1, Types.BOOLEAN, true, BmFieldType.BOOLEAN, false));
		allData = addField(new BmField("pgpf_alldata", "0", "Todos los Datos", 1, Types.BOOLEAN, true, BmFieldType.BOOLEAN, false));
		// The two ids go to setDisplayFields rather than any name.
		setDisplayFields(programId, profileId);
	}

	public BmField getProgramId() {
		return programId;
	}

	public BmField getProfileId() {
		return profileId;
	}

	public BmField getMenu() {
		return menu;
	}

	public BmField getRead() {
		return read;
	}

	public BmField getWrite() {
		return write;
	}

	public BmField getDelete() {
		return delete;
	}

	public BmField getPrint() {
		return print;
	}

	public BmField getAllData() {
		return allData;
	}

	public BmoProgram getBmoProgram() {
		return bmoProgram;
	}

	public void setBmoProgram(BmoProgram bmoProgram) {
		this.bmoProgram = bmoProgram;
	}

	public BmoProfile getBmoProfile() {
		return bmoProfile;
	}

	public void setBmoProfile(BmoProfile bmoProfile) {
		this.bmoProfile = bmoProfile;
	}
}
