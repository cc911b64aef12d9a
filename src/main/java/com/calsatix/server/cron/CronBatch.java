/*
 * Runs each active cron job once and records the run. main builds SFParams from web.xml and calls
 * executeCronBatch. executeCronBatch lists every BmoCronJob, creates each active job's class by
 * name, calls its init and appends the returned text to one log string. A failing job does not
 * stop the others; it only marks the run unsuccessful. The log is then saved through PmCronLog
 * and, if any job failed, mailed by sendEmailErrorLog.
 */
package com.calsatix.server.cron;

import com.calsatix.server.HtmlUtil;
import com.calsatix.server.SFSendMail;
import com.calsatix.server.SFServerUtil;
import com.calsatix.server.sf.PmCronJob;
import com.calsatix.server.sf.PmCronLog;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFMailAddress;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoCronJob;
import com.calsatix.shared.sf.BmoCronLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

public class CronBatch {

	public static void main(String[] args) {
		System.out.println("Inicio Procesos por Lotes.");
		// args must hold at least one element, the webapp directory; web.xml is read from directly
		// inside it.
		String webappPath = args[0];
		try {
			System.out.println("Por Abrir web.xml");
			SFParams sfParams = SFServerUtil.createSFParamsFromXML(webappPath + "/web.xml");
			executeCronBatch(sfParams);
			System.out.println("Fin Procesos por Lotes.");
		} catch (SFException e) {
			System.out.println("CronBatch Error: " + e.toString());
		}
	}
	
	public static void executeCronBatch(SFParams sFParams) throws SFException {
		String log = "";
		BmoCronLog bmoCronLog = new BmoCronLog();
		bmoCronLog.getStartdate().setValue(
						SFServerUtil.nowToString(sFParams, sFParams.getDateTimeFormat()));
		bmoCronLog.getSuccess().setValue(true);
		
    PmCronLog pmCronLog = new PmCronLog(sFParams);
    BmUpdateResult bmUpdateResults = new BmUpdateResult();
		ICronJob cronJob;
		// Only active jobs are numbered, and the number is taken before the class is loaded, so a
		// job that fails to load still shows its number in the log.
		int index = 1;			
		
		PmCronJob pmCronJob = new PmCronJob(sFParams);
		Iterator<BmObject> it = pmCronJob.list().iterator();
		while (it.hasNext()) {
			BmoCronJob bmoCronJob = (BmoCronJob)it.next();
			if(bmoCronJob.getStatus().equals(BmoCronJob.STATUS_ACTIVE)) {
				try {
					log += index++ + ".- Iniciando ejecución de Proceso: " + bmoCronJob.getName().toString() + 
							", Clase: " + bmoCronJob.getClassName().toString() + "\n";
					// The class needs a public no-argument constructor and must implement
					// ICronJob; otherwise the exception, or the failed cast, is caught below.
					Class<?> cls = Class.forName(bmoCronJob.getClassName().toString());
		      Constructor<?> c = cls.getConstructor();
		      cronJob = (ICronJob) c.newInstance();				
		      log += cronJob.init(sFParams) + "\n";
		      log += "\n\n";
				} catch (NoSuchMethodException | RuntimeException
						  | ClassNotFoundException | InstantiationException | IllegalAccessException
				  | InvocationTargetException | SFException
				  e) {
					System.out.println("Error ExecuteCron: " + e.toString());
					log += "Error ExecuteCron: " + e.toString() + "\n";
					log += "\n\n";
					bmoCronLog.getSuccess().setValue(false);
				}
			}
		}
		System.out.println(log);
		bmoCronLog.getEnddate().setValue(
						SFServerUtil.nowToString(sFParams, sFParams.getDateTimeFormat()));
		bmoCronLog.getLog().setValue(log);
		// Anything thrown outside the per-job try, such as from list, escapes before this save, so
		// no log row is written for that run.
		pmCronLog.save(bmoCronLog, bmUpdateResults);
		if(!bmoCronLog.getSuccess().toBoolean())
			sendEmailErrorLog(sFParams, bmoCronLog);
	}
	
	/**
	 * Sends to the system email from the configured address, with the saved log as the body.
	 */
	public static void sendEmailErrorLog(SFParams sFParams, BmoCronLog bmoCronLog) throws SFException {
		ArrayList<SFMailAddress> mailList = new ArrayList<SFMailAddress>();
		mailList.add(new SFMailAddress(sFParams.getSystemEmail(), sFParams.getSysAppTitle()));
		String subject = sFParams.getBmoSFConfig().getAppTitle().toString() + ": Error al Ejecutar Trabajo Cron.";
		String msgBody = HtmlUtil.mailBodyFormat(sFParams, subject, bmoCronLog.getLog().toString());
		SFSendMail.send(sFParams, mailList, sFParams.getBmoSFConfig().getEmail().toString(), sFParams.getBmoSFConfig().getAppTitle().toString(), subject, msgBody);
	}
}
