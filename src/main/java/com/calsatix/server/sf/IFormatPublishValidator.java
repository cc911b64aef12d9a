/*
 * Check that PmFormat.action loads by class name; it takes the caller's result and returns the one
 * to use.
 */
package com.calsatix.server.sf;

import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoFormat;

public interface IFormatPublishValidator {
	public BmUpdateResult canPublish(SFParams sFParams, BmoFormat bmoFormat, String data, BmUpdateResult bmUpdateResult);
}
