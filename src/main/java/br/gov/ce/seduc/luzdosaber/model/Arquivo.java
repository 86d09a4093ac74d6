/*
 * Serializable holder pairing a Midia with a string payload in dado; midia starts as a new empty
 * Midia, so it is non-null until setMidia replaces it.
 */
package br.gov.ce.seduc.luzdosaber.model;

import java.io.Serializable;

public class Arquivo implements Serializable {

	private static final long serialVersionUID = 6255210498413520945L;
	
	private Midia midia = new Midia();

	private String dado;

	public Midia getMidia() {
		return midia;
	}

	public void setMidia(Midia midia) {
		this.midia = midia;
	}

	public String getDado() {
		return dado;
	}

	public void setDado(String dado) {
		this.dado = dado;
	}

}
