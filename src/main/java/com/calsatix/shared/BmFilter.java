/*
 * Each public setter fills the fields its condition type needs and calls setFilter, which stores
 * the type code, kind, field name and main value. setFilter also decides from the BmField SQL type
 * whether values are text. The getSql getters then format each stored value the same way for
 * splicing into SQL. Range, OR, subquery and day/month conditions keep their extra values in
 * dedicated fields.
 */
package com.calsatix.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Condicion de una lista: PmObject la convierte en SQL segun su tipo. Los valores de texto se
 * entrecomillan y los numericos van sin comillas.
 */
public class BmFilter implements IsSerializable {
	public static final int VALUE = 0;
	public static final int RANGE = 1;
	public static final int IN = 2;
	public static final int NOT_IN = 3;
	public static final int DAY_MONTH = 4;
	public static final int MONTH = 5;
	public static final int VALUEOR = 6;
	public static final int VALUEOROR = 7;
	public static final int CONTAINS = 8;
	public static final int NOTCONTAINS = 9;
	public static final int NULL = 10;

	public static final String MAJOREQUAL = ">=";
	public static final String MINOREQUAL = "<=";

	private int filterType = VALUE;
	private String kind = "";
	private String field = "";
	/**
	 * True when values must be quoted; it is set from the SQL type in setFilter.
	 */
	private boolean text;
	/**
	 * Stays "=" unless setNullFilter replaces it. setFilter does not reset it.
	 */
	private String operator = "=";
	private String value = "";
	private String valueOr = "";
	private String valueOrOr = "";
	private String minValue = "";
	private String maxValue = "";
	private String foreignField = "";
	private String foreignFilterField = "";
	private int month;
	private int day;

	public BmFilter() {
	}

	private void setFilter(int filterType, String kind, BmField bmField, String value) {
		this.filterType = filterType;
		this.kind = kind;
		this.field = bmField.getName();
		this.value = value;
		int sqlType = bmField.getSqlType();
		// DATE and TIMESTAMP count as text, so date values are quoted too; integer and decimal
		// types are not.
		text = sqlType == java.sql.Types.VARCHAR || sqlType == java.sql.Types.CHAR || sqlType == java.sql.Types.LONGVARCHAR
				|| sqlType == java.sql.Types.DATE || sqlType == java.sql.Types.TIMESTAMP;
	}

	// campo = valor
	public void setValueFilter(String kind, BmField bmField, int value) {
		setFilter(VALUE, kind, bmField, String.valueOf(value));
	}

	public void setValueFilter(String kind, BmField bmField, String value) {
		setFilter(VALUE, kind, bmField, value);
	}

	// campo entre minimo y maximo, inclusive
	public void setRangeFilter(String kind, BmField bmField, String minValue, String maxValue) {
		// The main value is cleared; the bounds live in minValue and maxValue.
		setFilter(RANGE, kind, bmField, "");
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	// campo IN / NOT IN (SELECT foreignField FROM foreignKind WHERE foreignFilterField = valor)
	public void setInFilter(String foreignKind, BmField bmField, BmField foreignField, BmField foreignFilterField, int value, boolean in) {
		// Here kind holds the foreign table, and value holds the integer compared with
		// foreignFilterField.
		setFilter(in ? IN : NOT_IN, foreignKind, bmField, String.valueOf(value));
		this.foreignField = foreignField.getName();
		this.foreignFilterField = foreignFilterField.getName();
	}

	// day <= 0 filtra solo por mes
	public void setDayMonthFilter(String kind, BmField bmField, int month, int day) {
		// Day 15 gives DAY_MONTH and day 0 gives MONTH; month and day are stored either way.
		setFilter(day > 0 ? DAY_MONTH : MONTH, kind, bmField, "");
		this.month = month;
		this.day = day;
	}

	// campo = valor OR campo = valorOr [OR campo = valorOrOr]
	public void setValueOrFilter(String kind, BmField bmField, String value, String valueOr, String valueOrOr) {
		// An empty third value picks VALUEOR, which has two alternatives; otherwise VALUEOROR with
		// three.
		setFilter(valueOrOr.equals("") ? VALUEOR : VALUEOROR, kind, bmField, value);
		this.valueOr = valueOr;
		this.valueOrOr = valueOrOr;
	}

	public void setContainsFilter(String kind, BmField bmField, String value, boolean contains) {
		setFilter(contains ? CONTAINS : NOTCONTAINS, kind, bmField, value);
	}

	public void setNullFilter(String kind, BmField bmField, boolean isNull) {
		setFilter(NULL, kind, bmField, "");
		// The operator carries the whole test, so value is left as "".
		operator = isNull ? "IS NULL" : "IS NOT NULL";
	}

	private String toSql(String value) {
		// Single quotes are doubled inside the quotes, so the text it's becomes 'it''s'.
		return text ? "'" + value.replace("'", "''") + "'" : value;
	}

	public int getFilterType() {
		return filterType;
	}

	public String getKind() {
		return kind;
	}

	public String getField() {
		return field;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}

	public String getSqlValue() {
		return toSql(value);
	}

	public String getSqlValueOr() {
		return toSql(valueOr);
	}

	public String getSqlValueOrOr() {
		return toSql(valueOrOr);
	}

	public String getSqlMinValue() {
		return toSql(minValue);
	}

	public String getSqlMaxValue() {
		return toSql(maxValue);
	}

	public String getForeignField() {
		return foreignField;
	}

	public String getForeignFilterField() {
		return foreignFilterField;
	}

	public String getMonthField() {
		// getMonthField and getDayField both return the same field name.
		return field;
	}

	public int getMonth() {
		return month;
	}

	public String getDayField() {
		return field;
	}

	public int getDay() {
		return day;
	}
}
