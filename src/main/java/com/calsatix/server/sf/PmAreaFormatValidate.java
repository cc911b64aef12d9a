package com.calsatix.server.sf;

import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoFormat;

public class PmAreaFormatValidate implements IFormatPublishValidator {

	@Override
	public BmUpdateResult canPublish(SFParams sFParams, BmoFormat bmoFormat, String data,
			BmUpdateResult bmUpdateResult) {
		//Aquí se carga el código que valida que un formato puede ser impreso.
		bmUpdateResult.addError("area_code", "No se puede imprimir el formato no tiene validacion");
		return bmUpdateResult;
	}

}
