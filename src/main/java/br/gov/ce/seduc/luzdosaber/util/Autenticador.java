/*
 * Supplies a fixed user name and password to JavaMail: the two-argument constructor stores them
 * and getPasswordAuthentication hands them back whenever the mail session asks for credentials.
 */
package br.gov.ce.seduc.luzdosaber.util;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class Autenticador extends Authenticator {

	private String user;
	private String senha;
	
	public Autenticador(){		
	}
	
	public Autenticador(String user, String senha) {
		this.senha = senha;
		this.user = user;
	}

	public PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, senha);
	}
}
