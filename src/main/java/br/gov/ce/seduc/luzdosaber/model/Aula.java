/*
 * Maps a lesson row of tb_aula; the identity column fills id on insert, and selecionado lives only
 * in memory, outside the table.
 */
package br.gov.ce.seduc.luzdosaber.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "tb_aula")
public class Aula implements Serializable {

	private static final long serialVersionUID = -2410936420377127530L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ci_aula")
	private Long id;

	@Column(name = "nm_aula")
	private String nome;

	/**
	 * Owner of the lesson; the importer overwrites it with the importing teacher before it inserts
	 * the copy.
	 */
	@Column(name = "cd_professor_externo")
	private Integer professorExterno;

	/**
	 * Also overwritten on import with the profile the caller chooses, so a copied lesson can
	 * change profile.
	 */
	@Column(name = "cd_perfil")
	private Integer perfil;

	@Column(name = "nr_ordem")
	private Integer ordem;

	/**
	 * This JPA mark does not make the field transient in Java, and XStream writes fields, so the
	 * flag still travels in exported XML.
	 */
	@Transient
	private boolean selecionado;

	public Long getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public Integer getProfessorExterno() {
		return professorExterno;
	}

	public void setProfessorExterno(Integer professorExterno) {
		this.professorExterno = professorExterno;
	}

	public Integer getPerfil() {
		return perfil;
	}

	public void setPerfil(Integer perfil) {
		this.perfil = perfil;
	}

	public Integer getOrdem() {
		return ordem;
	}

	public boolean isSelecionado() {
		return selecionado;
	}

	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}

}
