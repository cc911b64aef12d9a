package com.calsatix.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds a column value as a string together with its metadata (name, label, size, SQL type, field
 * type, nullability, uniqueness) and an optional list of choices. Typed setters write the string,
 * and typed readers parse it back with fixed fallbacks.
 */
public class BmField implements IsSerializable {
	private String name = "";
	private String value = "";
	private String label = "";
	private int size;
	private int sqlType;
	private boolean nullable;
	private int fieldType;
	private boolean unique;
	/**
	 * Marks bookkeeping fields, which BmObject.auditString and getFirstField skip.
	 */
	private boolean internal;
	private ArrayList<BmFieldOption> optionList = new ArrayList<BmFieldOption>();

	public BmField() {
	}

	public BmField(String name, String value, String label, int size, int sqlType, boolean nullable, int fieldType, boolean unique) {
		this.name = name;
		// Goes through setValue so that a null value becomes "".
		setValue(value);
		this.label = label;
		this.size = size;
		this.sqlType = sqlType;
		this.nullable = nullable;
		this.fieldType = fieldType;
		this.unique = unique;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		// value is never null, which lets the readers and equals call methods on it without
		// checks.
		this.value = (value == null) ? "" : value;
	}

	public void setValue(int value) {
		this.value = String.valueOf(value);
	}

	public void setValue(char value) {
		this.value = String.valueOf(value);
	}

	public void setValue(boolean value) {
		// Booleans are stored as "1" or "0", which toBoolean reads back.
		this.value = value ? "1" : "0";
	}

	public void setValue(double value) {
		this.value = String.valueOf(value);
	}

	public int toInteger() {
		try {
			// Parses as a double and truncates toward zero, so "3.9" gives 3 and "-2.5" gives -2.
			// Empty or non-numeric text gives 0.
			return (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public double toDouble() {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public float toFloat() {
		return (float) toDouble();
	}

	public boolean toBoolean() {
		// True only for "1" or for "true" in any letter case; anything else, including "", is
		// false.
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	public char toChar() {
		return value.equals("") ? ' ' : value.charAt(0);
	}

	// Un campo se compara por su valor con textos y caracteres: field.equals(BmoUser.STATUS_ACTIVE)
	@Override
	public boolean equals(Object object) {
		// Another BmField, or null, matches only by identity. Any other object is compared through
		// String.valueOf, so a value of "A" equals the char 'A'.
		if (object instanceof BmField || object == null)
			return this == object;
		return value.equals(String.valueOf(object));
	}

	@Override
	public String toString() {
		return value;
	}

	public BmFieldOption getSelectedOption() {
		for (BmFieldOption bmFieldOption : optionList) {
			if (bmFieldOption.getCode().equals(value))
				return bmFieldOption;
		}
		// With no matching code a new empty option is returned, never null.
		return new BmFieldOption();
	}

	public void setOptions(BmFieldOption... options) {
		optionList = new ArrayList<BmFieldOption>(Arrays.asList(options));
	}

	public String getLabel() {
		return label;
	}

	public int getSize() {
		return size;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getFieldType() {
		return fieldType;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public boolean isUnique() {
		return unique;
	}

	public boolean isInternal() {
		return internal;
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
	}
}
