/*
 * Runs CronBatch over a job table rebuilt by each test and checks the cron log row it writes and
 * the mail it sends, and also sends mail through PmEmail saves and each SFSendMail.send overload.
 * Mail is checked by counting the .eml files in stubs/outbox before and after an action and
 * reading the next numbered file, so each message is expected to land as the next file in the
 * sequence. cronJobs deletes every existing job first, so a batch run sees exactly the jobs the
 * test gives.
 */
package com.calsatix.server.cron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calsatix.server.DbTestCase;
import com.calsatix.server.SFSendMail;
import com.calsatix.server.sf.PmCronJob;
import com.calsatix.server.sf.PmCronLog;
import com.calsatix.server.sf.PmEmail;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFMailAddress;
import com.calsatix.shared.sf.BmoCronJob;
import com.calsatix.shared.sf.BmoCronLog;
import com.calsatix.shared.sf.BmoEmail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

/**
 * CronBatch runs, its error mail and the mail that PmEmail and SFSendMail deliver to the SendGrid
 * stand-in of web.xml's mailserverhost, which writes each message into stubs/outbox.
 */
public class CronMailTest extends DbTestCase {
	/**
	 * The mail server writes each message here as a six-digit numbered .eml file, for example
	 * 000007.eml for the seventh.
	 */
	private static final File OUTBOX = new File("stubs/outbox");
	/**
	 * A job class that runs normally and logs "Se ejecuto CronUserTest correctamente."
	 */
	private static final String GOOD = CronUserTest.class.getName();
	/**
	 * Names no existing class, so loading it fails with ClassNotFoundException.
	 */
	private static final String MISSING = "com.calsatix.server.cron.CronNoExiste";

	private static int outboxCount() {
		String[] names = OUTBOX.list((dir, name) -> name.endsWith(".eml"));
		// File.list returns null when the directory does not exist, which counts as zero messages.
		return names == null ? 0 : names.length;
	}

	// The n-th message of the outbox (1 is the first)
	private static String mail(int n) throws Exception {
		// n counts from 1 and is zero-padded to six digits, so mail(sent + 1) reads the first
		// message written after a count of sent was taken.
		return new String(Files.readAllBytes(new File(OUTBOX, String.format("%06d.eml", n)).toPath()), StandardCharsets.UTF_8);
	}

	// Replaces every cron job with the given ones (name, class, status...)
	private static void cronJobs(String... values) throws Exception {
		PmCronJob pmCronJob = new PmCronJob(sFParams);
		for (BmObject bmObject : pmCronJob.list())
			assertFalse(pmCronJob.delete(bmObject, new BmUpdateResult()).hasErrors());
		// Values are read in triples of name, class name and status; a length that is not a
		// multiple of three would index past the end.
		for (int i = 0; i < values.length; i += 3)
			save(new PmCronJob(sFParams), new BmoCronJob(), "crjb_name", values[i], "crjb_classname", values[i + 1], "crjb_status", values[i + 2]);
	}

	/**
	 * Keeps the log with the largest id; it starts from a new BmoCronLog, which is returned
	 * unchanged when no stored log has a larger id.
	 */
	private static BmoCronLog lastCronLog() throws Exception {
		BmoCronLog last = new BmoCronLog();
		for (BmObject bmObject : new PmCronLog(sFParams).list())
			if (bmObject.getId() > last.getId())
				last = (BmoCronLog) bmObject;
		return last;
	}

	@Test
	public void failedJobIsLoggedAndMailedToSystemEmail() throws Exception {
		String good = unique("Bueno"), off = unique("Apagado"), missing = unique("Falta"), notJob = unique("NoTrabajo");
		cronJobs(good, GOOD, "" + BmoCronJob.STATUS_ACTIVE, off, GOOD, "" + BmoCronJob.STATUS_INACTIVE,
				missing, MISSING, "" + BmoCronJob.STATUS_ACTIVE, notJob, "java.lang.String", "" + BmoCronJob.STATUS_ACTIVE);
		// The newest log id and the outbox count are recorded before the run, so the checks can
		// tell the new log and mail apart from earlier ones.
		int lastId = lastCronLog().getId(), sent = outboxCount();

		CronBatch.executeCronBatch(sFParams);

		BmoCronLog bmoCronLog = lastCronLog();
		String log = bmoCronLog.getLog().toString();
		assertTrue(bmoCronLog.getId() > lastId);
		assertFalse(bmoCronLog.getSuccess().toBoolean());
		// Only active jobs are numbered, in table order: good is 1, missing is 2 and notJob is 3,
		// while the inactive job is skipped, so neither its name nor a step "4.- " appears.
		assertTrue(log, log.startsWith("1.- Iniciando ejecución de Proceso: " + good + ", Clase: " + GOOD + "\n"));
		assertTrue(log, log.contains("\n2.- Iniciando ejecución de Proceso: " + missing + ", Clase: " + MISSING + "\n"));
		assertTrue(log, log.contains("java.lang.ClassNotFoundException: " + MISSING));
		// A class that is no ICronJob fails on its own, and the run goes on to be logged and mailed
		assertTrue(log, log.contains("\n3.- Iniciando ejecución de Proceso: " + notJob + ", Clase: java.lang.String\n"));
		assertTrue(log, log.contains("java.lang.ClassCastException"));
		assertFalse(log, log.contains(off) || log.contains("4.- "));

		// Two jobs fail, yet the run sends exactly one message, addressed to the system email with
		// the config email as Bcc.
		assertEquals(sent + 1, outboxCount());
		String mail = mail(sent + 1);
		assertTrue(mail, mail.contains("\nTo: " + sFParams.getSystemEmail() + "\n"));
		assertTrue(mail, mail.contains("\nBcc: " + sFParams.getBmoSFConfig().getEmail() + "\n"));
		assertTrue(mail, mail.contains("\nSubject: " + sFParams.getBmoSFConfig().getAppTitle() + ": Error al Ejecutar Trabajo Cron.\n"));
		assertTrue(mail, mail.contains("java.lang.ClassNotFoundException: " + MISSING));
	}

	@Test
	public void goodJobsAreLoggedAsSuccessAndMailNothing() throws Exception {
		// The missing class belongs to an inactive job and is never loaded, so the run succeeds
		// and sends no mail.
		cronJobs(unique("Bueno"), GOOD, "" + BmoCronJob.STATUS_ACTIVE, unique("Apagado"), MISSING, "" + BmoCronJob.STATUS_INACTIVE);
		int lastId = lastCronLog().getId(), sent = outboxCount();

		CronBatch.executeCronBatch(sFParams);

		BmoCronLog bmoCronLog = lastCronLog();
		String log = bmoCronLog.getLog().toString();
		assertTrue(bmoCronLog.getId() > lastId);
		assertTrue(log, bmoCronLog.getSuccess().toBoolean() && log.contains("Se ejecuto CronUserTest correctamente."));
		assertEquals(sent, outboxCount());
	}

	@Test
	public void newEmailIsSentAndStoredOnceOnly() throws Exception {
		String subject = unique("Asunto");
		int sent = outboxCount();
		PmEmail pmEmail = new PmEmail(sFParams);
		// emai_to and emai_cp hold semicolon-separated addresses; the saved email goes out at
		// once, with all four addresses in one comma-separated To header.
		BmoEmail bmoEmail = save(pmEmail, new BmoEmail(), "emai_to", "ana@calsatix.example;beto@calsatix.example",
				"emai_toname", "Ana", "emai_cp", "carla@calsatix.example;dora@calsatix.example",
				"emai_from", "ventas@calsatix.example", "emai_fromname", "Ventas", "emai_replyto", "responder@calsatix.example",
				"emai_subject", subject, "emai_body", "Hola", "emai_fixedbody", "Saludos");

		assertEquals(sent + 1, outboxCount());
		String mail = mail(sent + 1);
		assertTrue(mail, mail.startsWith("From: Ventas <ventas@calsatix.example>\n"));
		assertTrue(mail, mail.contains("\nTo: ana@calsatix.example, beto@calsatix.example, carla@calsatix.example, dora@calsatix.example\n"));
		assertTrue(mail, mail.contains("\nBcc: " + sFParams.getBmoSFConfig().getEmail() + "\n"));
		assertTrue(mail, mail.contains("\nReply-To: responder@calsatix.example\nSubject: " + subject + "\n"));
		// The body and the fixed body are joined with a space.
		assertTrue(mail, mail.contains("Hola Saludos"));

		BmoEmail stored = (BmoEmail) pmEmail.get(bmoEmail.getId());
		assertEquals(subject, stored.getSubject().toString());
		// A sent date is stored along with the email.
		assertFalse(stored.getSentDate().toString().isEmpty());

		// Saving the stored email again sends no second message, so the count stays at sent + 1.
		save(pmEmail, stored, "emai_body", "Otra vez");
		assertEquals(sent + 1, outboxCount());
	}

	@Test
	public void everySendOverloadReachesTheServerWithConfigBcc() throws Exception {
		String subject = unique("Directo"), from = "ventas@calsatix.example";
		ArrayList<SFMailAddress> toList = new ArrayList<>();
		toList.add(new SFMailAddress("ana@calsatix.example", "Ana"));
		toList.add(new SFMailAddress("beto@calsatix.example", "Beto"));
		int sent = outboxCount();

		// The three overloads send to one recipient, to a list, and to a list with a reply-to
		// address; each message gets an empty Cc and the config email as Bcc.
		SFSendMail.send(sFParams, "carla@calsatix.example", "Carla", from, "Ventas", subject + "1", "Uno");
		SFSendMail.send(sFParams, toList, from, "Ventas", subject + "2", "Dos");
		SFSendMail.send(sFParams, toList, from, "Ventas", "responder@calsatix.example", subject + "3", "Tres");

		assertEquals(sent + 3, outboxCount());
		String[] to = { "carla@calsatix.example", "ana@calsatix.example, beto@calsatix.example", "ana@calsatix.example, beto@calsatix.example" };
		String[] replyTo = { "", "", "responder@calsatix.example" };
		// Message sent + i is matched against to[i - 1], replyTo[i - 1] and subject + i, for i
		// from 1 to 3.
		for (int i = 1; i <= 3; i++)
			assertTrue(mail(sent + i), mail(sent + i).contains("\nTo: " + to[i - 1] + "\nCc: \nBcc: " + sFParams.getBmoSFConfig().getEmail()
					+ "\nReply-To: " + replyTo[i - 1] + "\nSubject: " + subject + i + "\n"));
		try {
			// The mail server rejects an empty subject with status 400, which arrives as an
			// SFException, and no file is written, so the count stays at sent + 3.
			SFSendMail.send(sFParams, "carla@calsatix.example", "Carla", from, "Ventas", "", "Sin asunto");
			fail();
		} catch (SFException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("status Code 400"));
		}
		assertEquals(sent + 3, outboxCount());
	}
}
