/*
 * Describes an outgoing email: recipients, a copy list, sender, reply-to, subject, two LONGVARCHAR
 * bodies and a sentDate timestamp. Every column is kept in a private field set once in the
 * constructor and returned by its getter. Subject and recipient go to setDisplayFields.
 */
package com.calsatix.shared.sf;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;

import java.sql.Types;

public class BmoEmail extends BmObject {
	private BmField to;
	private BmField toName;
	private BmField cp;
	private BmField from;
	private BmField fromName;
	private BmField replyTo;
	private BmField subject;
	private BmField body;
	private BmField fixedBody;
	private BmField sentDate;

	public BmoEmail() {
		super("EMAI", "emails", "emai_emailid");
		// emai_to allows 500 characters, five times the 100 given to the sender. Like emai_from,
		// it is typed EMAIL.
		to = addField(new BmField("emai_to", "", "Para", 500, Types.VARCHAR, false, BmFieldType.EMAIL, false));
		toName = addField(new BmField("emai_toname", "", "Nombre Para", 100, Types.VARCHAR, true, BmFieldType.STRING, false));
		// cp also allows 500 characters but is typed STRING rather than EMAIL, as replyTo is too.
		cp = addField(new BmField("emai_cp", "", "Copia", 500, Types.VARCHAR, true, BmFieldType.STRING, false));
		from = addField(new BmField("emai_from", "", "De", 100, Types.VARCHAR, false, BmFieldType.EMAIL, false));
		fromName = addField(new BmField("emai_fromname", "", "Nombre De", 100, Types.VARCHAR, true, BmFieldType.STRING, false));
		replyTo = addField(new BmField("emai_replyto", "", "Responder a", 100, Types.VARCHAR, true, BmFieldType.STRING, false));
		subject = addField(new BmField("emai_subject", "", "Asunto", 200, Types.VARCHAR, false, BmFieldType.STRING, false));
		body = addField(new BmField("emai_body", "", "Mensaje", 0, Types.LONGVARCHAR, true, BmFieldType.STRING, false));
		// fixedBody is a second LONGVARCHAR column, kept apart from body and captioned "Mensaje
		// Fijo".
		fixedBody = addField(new BmField("emai_fixedbody", "", "Mensaje Fijo", 0, Types.LONGVARCHAR, true, BmFieldType.STRING, false));
		// sentDate is the only TIMESTAMP column in this record.
		sentDate = addField(new BmField("emai_sentdate", "", "Enviado", 20, Types.TIMESTAMP, true, BmFieldType.DATETIME, false));
		// Subject is passed before to, the reverse of their declaration order.
		setDisplayFields(subject, to);
	}

	public BmField getTo() {
		return to;
	}

	public BmField getToName() {
		return toName;
	}

	public BmField getCp() {
		return cp;
	}

	public BmField getFrom() {
		return from;
	}

	public BmField getFromName() {
		return fromName;
	}

	public BmField getReplyTo() {
		return replyTo;
	}

	public BmField getSubject() {
		return subject;
	}

	public BmField getBody() {
		return body;
	}

	public BmField getFixedBody() {
		return fixedBody;
	}

	public BmField getSentDate() {
		return sentDate;
	}
}
