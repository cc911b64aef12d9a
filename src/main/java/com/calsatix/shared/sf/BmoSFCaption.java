/*
 * Describes a caption entry keyed by a field code, with caption text, a required flag and a
 * program id. Field code and caption go to setDisplayFields. A BmoProgram embedded beside
 * programId brings a BmoMenu with it.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoSFCaption extends BmObject {
	private BmField fieldCode;
	private BmField required;
	private BmField programId;
	private BmoProgram bmoProgram = new BmoProgram();

	public BmoSFCaption() {
		super("SFCA", "sfcaptions", "sfca_sfcaptionid");
		fieldCode = addField(new BmField("sfca_fieldcode", "", "Campo", 50, Types.VARCHAR, false, BmFieldType.STRING, false));
		// caption stays a local variable, so no getter returns it.
		BmField caption = addField(new BmField("sfca_caption", "", "Etiqueta", 100, Types.VARCHAR, true, BmFieldType.STRING, false));
		required = addField(new BmField("sfca_required", "0", "Requerido", 1, Types.BOOLEAN, true, BmFieldType.BOOLEAN, false));
		// Unlike pgsp_programid, this program id passes true as its sixth argument.
		programId = addField(new BmField("sfca_programid", "", "Programa", 11, Types.INTEGER, true, BmFieldType.ID, false));
		setDisplayFields(fieldCode, caption);
	}

	public BmField getFieldCode() {
		return fieldCode;
	}

	public BmField getRequired() {
		return required;
	}

	public BmField getProgramId() {
		return programId;
	}

	public BmoProgram getBmoProgram() {
		return bmoProgram;
	}

	public void setBmoProgram(BmoProgram bmoProgram) {
		this.bmoProgram = bmoProgram;
	}
}
