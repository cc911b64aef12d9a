/*
 * Sends an HTML email through the SendGrid library's mail/send endpoint. The two shorter overloads
 * either wrap a single recipient in a list or pass an empty reply-to, then delegate to the full
 * send. The full send puts every recipient in one personalization, blind-copies the SFConfig email
 * address and posts the built message. Any failure is logged and rethrown as SFException.
 */
package com.calsatix.server;

import com.sendgrid.Content;
import com.sendgrid.Email;
import com.sendgrid.Mail;
import com.sendgrid.Method;
import com.sendgrid.Personalization;
import com.sendgrid.Request;
import com.sendgrid.Response;
import com.sendgrid.SendGrid;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFMailAddress;
import com.calsatix.shared.SFParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class SFSendMail {

	public static void send(SFParams sFParams, String to, String toName, String from, String fromName, String subject, String msgBody) throws SFException {

		ArrayList<SFMailAddress> toList = new ArrayList<>();
		toList.add(new SFMailAddress(to, toName));

		send(sFParams, toList, from, fromName, "", subject, msgBody);

	}

	public static void send(SFParams sFParams, ArrayList<SFMailAddress> toList, String from, String fromName, String subject, String msgBody) throws SFException {

		send(sFParams, toList, from, fromName, "", subject, msgBody);

	}

	public static void send(SFParams sFParams, ArrayList<SFMailAddress> toList, String from, String fromName, String replyTo, String subject, String msgBody) throws SFException {

		try {

			Mail mail = new Mail();

			Email fromEmail = new Email(from, fromName);
			mail.setFrom(fromEmail);

			Personalization personalization = new Personalization();

			Iterator<SFMailAddress> toIterator = toList.iterator();

			while (toIterator.hasNext()) {
				SFMailAddress nextMailAddress = toIterator.next();
				Email nextMail = new Email(nextMailAddress.getEmail());
				personalization.addTo(nextMail);
			}

			// sFParams must carry a loaded BmoSFConfig, whose email receives a blind copy of every
			// message.
			Email bCC = new Email(sFParams.getBmoSFConfig().getEmail().toString());
			personalization.addBcc(bCC);

			mail.addPersonalization(personalization);

			// An empty replyTo leaves the Reply-To header unset.
			if (!replyTo.equals("")) {
				Email replytoEmail = new Email(replyTo);
				mail.setReplyTo(replytoEmail);
			}

			mail.setSubject(subject);

			Content content = new Content("text/html", msgBody);
			mail.addContent(content);

			// Con mailserverhost (web.xml) el correo va por http a ese servidor en lugar de SendGrid
			boolean localServer = !sFParams.getMailServerHost().equals("");
			// The API key also comes from SFConfig; the second argument is true only when
			// mailserverhost is set.
			SendGrid sg = new SendGrid(sFParams.getBmoSFConfig().getMailServerAPI().toString(), localServer);
			if (localServer)
				sg.setHost(sFParams.getMailServerHost());
			Request request = new Request();

			try {

				request.setMethod(Method.POST);
				request.setEndpoint("mail/send");
				request.setBody(mail.build());

				Response response = sg.api(request);
				System.out.println(response.getStatusCode());
				System.out.println(response.getBody());
				System.out.println(response.getHeaders());

			} catch (IOException ex) {
				throw ex;
			}

		} catch (Exception e) {
			System.out.println("Error al enviar Email: " + e.toString());
			throw new SFException("SFSendMail-send(): " + e.toString());
		}
	}

}
