/*
 * Cron jobs implement init, which runs them and returns log text.
 */
package com.calsatix.server.cron;

import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;

public interface ICronJob {
	public String init(SFParams sFParams) throws SFException;
}
