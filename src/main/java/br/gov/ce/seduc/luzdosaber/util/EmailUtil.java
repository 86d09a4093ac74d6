/*
 * Builds a JavaMail session from the properties on every call and sends one plain text message.
 */
package br.gov.ce.seduc.luzdosaber.util;

import br.gov.ce.seduc.luzdosaber.model.Email;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail through the SMTP server of properties.properties (mail_smtp_host, mail_smtp_port),
 * authenticating as mail_user with mail_senha when mail_user is not empty.
 */
public class EmailUtil {

	public void enviarEmail(Email email) {
		// Trimmed, so a value of only spaces counts as empty and turns authentication off.
		String user = Util.getValueProperty("mail_user").trim();

		Properties props = new Properties();
		props.put("mail.smtp.host", Util.getValueProperty("mail_smtp_host"));
		props.put("mail.smtp.port", Util.getValueProperty("mail_smtp_port"));
		// The auth flag is the text true or false, matching whether an authenticator is passed
		// below.
		props.put("mail.smtp.auth", String.valueOf(!user.isEmpty()));

		Session session = user.isEmpty() ? Session.getInstance(props)
				: Session.getInstance(props, new Autenticador(user, Util.getValueProperty("mail_senha")));

		try {
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(email.getUsuario()));
			msg.setRecipient(Message.RecipientType.TO, new InternetAddress(email.getDestino()));
			// UTF-8 for subject and body, so Portuguese accents arrive intact.
			msg.setSubject(email.getAssunto(), "UTF-8");
			msg.setText(email.getMensagem(), "UTF-8");
			Transport.send(msg);
		} catch (MessagingException e) {
			throw new RuntimeException("Não foi possível enviar o email.", e);
		}
	}

}
