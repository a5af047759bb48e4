/*
 * Sends HTML mail over SMTP with JavaMail. The setters fill the connection fields, and each
 * sendHtml call builds its own Properties, Session and message from their current values, so a
 * change takes effect on the next send. The user and password are read only when the server asks
 * for authentication. Recipient lists go through addRecipients, and any JavaMail failure, bad
 * addresses included, comes back as an IllegalStateException naming the subject.
 */
package brariza.framework.integration.mail.internal;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import brariza.framework.integration.mail.IMailSender;

/**
 * JavaMail로 SMTP 서버에 메일을 보낸다.
 */
public class SmtpMailSender implements IMailSender {

	/**
	 * Until setters change them, these defaults give a plain, unauthenticated connection to port
	 * 25 on the local host.
	 */
	protected String smtpHost = "localhost";
	protected int smtpPort = 25;
	protected boolean smtpAuth = false;
	protected boolean smtpSsl = false;
	protected String smtpUser = null;
	protected String smtpPassword = null;

	public void setSmtpHost(String smtpHost) { this.smtpHost = smtpHost; }
	public void setSmtpPort(int smtpPort) { this.smtpPort = smtpPort; }
	public void setSmtpAuth(boolean smtpAuth) { this.smtpAuth = smtpAuth; }
	public void setSmtpSsl(boolean smtpSsl) { this.smtpSsl = smtpSsl; }
	public void setSmtpUser(String smtpUser) { this.smtpUser = smtpUser; }
	public void setSmtpPassword(String smtpPassword) { this.smtpPassword = smtpPassword; }

	public void sendHtml(String from, List to, List cc, String subject, String html, String encoding) {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpHost);
		props.put("mail.smtp.port", String.valueOf(smtpPort));
		props.put("mail.smtp.auth", String.valueOf(smtpAuth));
		props.put("mail.smtp.ssl.enable", String.valueOf(smtpSsl));
		Authenticator authenticator = null;
		// Without auth the Authenticator stays null and the session is created without one.
		if (smtpAuth) {
			authenticator = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(smtpUser, smtpPassword);
				}
			};
		}
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(props, authenticator));
			message.setFrom(new InternetAddress(from));
			addRecipients(message, Message.RecipientType.TO, to);
			addRecipients(message, Message.RecipientType.CC, cc);
			message.setSubject(subject, encoding);
			// The subtype html makes the body text/html in the given charset, and the subject uses
			// the same encoding.
			message.setText(html, encoding, "html");
			Transport.send(message);
		} catch (MessagingException e) {
			throw new IllegalStateException("Failed to send mail [" + subject + "] !", e);
		}
	}

	private void addRecipients(MimeMessage message, Message.RecipientType type, List addresses) throws MessagingException {
		// A null list, as cc may be, adds nothing; every element must be a String address.
		if (addresses == null)
			return;
		for (Iterator it = addresses.iterator(); it.hasNext();) {
			message.addRecipient(type, new InternetAddress((String) it.next()));
		}
	}
}
