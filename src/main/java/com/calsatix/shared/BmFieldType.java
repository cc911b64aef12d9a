/*
 * Integer codes for BmField.fieldType, numbered 0 to 16 with no gaps. BmFieldValidator checks
 * NUMBER, CURRENCY, PERCENTAGE and ID values as numbers, and BmObject.auditString masks PASSWORD
 * values.
 */
package com.calsatix.shared;

public class BmFieldType {
	public static final int STRING = 0;
	public static final int ID = 1;
	public static final int PASSWORD = 2;
	public static final int DATE = 3;
	public static final int DATETIME = 4;
	public static final int CODE = 5;
	public static final int PERCENTAGE = 6;
	public static final int NUMBER = 7;
	public static final int CURRENCY = 8;
	public static final int SIZEBYTES = 9;
	public static final int BOOLEAN = 10;
	public static final int OPTIONS = 11;
	public static final int IMAGE = 12;
	public static final int FILEUPLOAD = 13;
	public static final int WWW = 14;
	public static final int TAGS = 15;
	public static final int EMAIL = 16;
}
