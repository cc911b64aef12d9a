package com.calsatix.server.cron;

import com.calsatix.shared.SFParams;

public class CronUserTest implements ICronJob {
	
	/**
	 * Returns only its result line, because CronBatch already logs the start.
	 */
	@Override
	public String  init(SFParams sFParams) {
		// No se debe insertar que el proceso se esta iniciando, ya que el Cron lo hace.
		return "Se ejecuto CronUserTest correctamente.";
	}
}
