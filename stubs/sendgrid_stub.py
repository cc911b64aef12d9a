#!/usr/bin/env python3
"""Stand-in for SendGrid's mail-send endpoint (POST /v3/mail/send), for development and tests.

It is not SendGrid: it sends nothing. It checks what SendGrid's API requires (a Bearer key,
recipients, a sender, a subject and content) and delivers each accepted message as a text
file (<n>.eml: From, To, Cc, Bcc, Reply-To, Subject, then the body) into a local outbox.

    python3 stubs/sendgrid_stub.py [port] [outbox]     (defaults: 8025, stubs/outbox)

The web app and CronBatch reach it through the web.xml context-param mailserverhost.
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8025
OUTBOX = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "outbox")
lock = threading.Lock()


def addresses(items):
    return ", ".join(("%s <%s>" % (a["name"], a["email"])) if a.get("name") else a["email"] for a in items or [])


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, errors=None):
        body = json.dumps({"errors": [{"message": e} for e in errors]}).encode() if errors else b""
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path != "/v3/mail/send":
            return self.answer(404, ["not found: " + self.path])
        auth = self.headers.get("Authorization", "")
        if not auth.startswith("Bearer ") or not auth[7:].strip():
            return self.answer(401, ["authorization required"])
        try:
            mail = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        except ValueError:
            return self.answer(400, ["invalid JSON body"])
        people = mail.get("personalizations") or []
        to = [a for p in people for a in p.get("to") or []]
        subject = mail.get("subject") or next((p["subject"] for p in people if p.get("subject")), "")
        content = [c for c in mail.get("content") or [] if c.get("value")]
        errors = [message for missing, message in [
            (not to, "personalizations.to is required"),
            (not (mail.get("from") or {}).get("email"), "from.email is required"),
            (not subject, "subject is required"),
            (not content, "content is required")] if missing]
        if errors:
            return self.answer(400, errors)
        text = "From: %s\nTo: %s\nCc: %s\nBcc: %s\nReply-To: %s\nSubject: %s\n\n%s\n" % (
            addresses([mail["from"]]), addresses(to),
            addresses([a for p in people for a in p.get("cc") or []]),
            addresses([a for p in people for a in p.get("bcc") or []]),
            addresses([mail["reply_to"]] if mail.get("reply_to") else []),
            subject, "\n".join(c["value"] for c in content))
        with lock:
            os.makedirs(OUTBOX, exist_ok=True)
            number = len([n for n in os.listdir(OUTBOX) if n.endswith(".eml")]) + 1
            with open(os.path.join(OUTBOX, "%06d.eml" % number), "w", encoding="utf-8") as out:
                out.write(text)
        self.answer(202)


if __name__ == "__main__":
    print("SendGrid stand-in on port %d, outbox %s" % (PORT, OUTBOX), flush=True)
    ThreadingHTTPServer(("localhost", PORT), Handler).serve_forever()
