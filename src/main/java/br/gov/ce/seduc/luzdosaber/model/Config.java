/*
 * Package settings deserialised from XML by ImportadorService.getPerfil: a schema name, a numeric
 * version and a lesson profile code.
 */
package br.gov.ce.seduc.luzdosaber.model;

public class Config {
	
	private String schema;
	
	private Double versao;
	
	private Integer perfilAulas;
	
	/**
	 * Lowercases on read as well as on write, because a value filled in by field-level
	 * deserialisation bypasses the setter and may keep its case; null stays null.
	 */
	public String getSchema() {
		return schema == null ? null : schema.toLowerCase();
	}

	public void setSchema(String schema) {
		this.schema = schema == null ? null : schema.toLowerCase();
	}
	
	public Double getVersao() {
		return versao;
	}

	public void setVersao(Double versao) {
		this.versao = versao;
	}

	public Integer getPerfilAulas() {
		return perfilAulas;
	}

	public void setPerfilAulas(Integer perfilAulas) {
		this.perfilAulas = perfilAulas;
	}
}
