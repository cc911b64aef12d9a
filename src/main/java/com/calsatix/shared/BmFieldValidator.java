/*
 * Checks one BmField against its own metadata and appends every message that applies.
 */
package com.calsatix.shared;

public class BmFieldValidator {

	// Regresa los errores del campo separados por espacio, o "" si es valido
	public static String validateBmField(BmField bmField) {
		String errors = "";
		String value = bmField.toString();

		// An empty value gets only the required check; returning here skips the size and numeric
		// checks.
		if (value.equals("")) {
			if (!bmField.isNullable())
				errors += bmField.getLabel() + ": es requerido. ";
			return errors;
		}

		// A size of 0 or less means no limit. With size 5, "abcdef" adds the length message.
		if (bmField.getSize() > 0 && value.length() > bmField.getSize())
			errors += bmField.getLabel() + ": excede el tamaño máximo de " + bmField.getSize() + " caracteres. ";

		int fieldType = bmField.getFieldType();
		if (fieldType == BmFieldType.NUMBER || fieldType == BmFieldType.CURRENCY
				|| fieldType == BmFieldType.PERCENTAGE || fieldType == BmFieldType.ID) {
			try {
				// Double.parseDouble also accepts forms such as "1e3" or "-0.5".
				Double.parseDouble(value);
			} catch (NumberFormatException e) {
				errors += bmField.getLabel() + ": debe ser numérico. ";
			}
		}
		return errors;
	}
}
