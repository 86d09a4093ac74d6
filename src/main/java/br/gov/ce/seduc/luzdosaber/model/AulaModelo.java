/*
 * Maps an activity row of tb_aula_modelo, tied to its lesson and to an activity model by number;
 * titulo and selecionado are kept only in memory.
 */
package br.gov.ce.seduc.luzdosaber.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "tb_aula_modelo")
public class AulaModelo implements Serializable {

	private static final long serialVersionUID = 7796493395224385722L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ci_aula_modelo")
	private Long id;

	/**
	 * The exporter selects rows by aula.id for lessons, and the importer groups activities under
	 * new lessons by this lesson's id from the package.
	 */
	@ManyToOne
	@JoinColumn(name = "cd_aula")
	private Aula aula;

	/**
	 * Number of the activity model, copied unchanged into the imported row and into each of its
	 * structure rows.
	 */
	@Column(name = "cd_modelo_atividade")
	private Integer modelo;

	@Column(name = "nm_aula_modelo")
	private String nome;

	@Column(name = "nr_ordem")
	private Integer ordem;

	@Transient
	private String titulo;

	@Transient
	private boolean selecionado;

	public Long getId() {
		return id;
	}

	public Aula getAula() {
		return aula;
	}

	public Integer getModelo() {
		return modelo;
	}

	public String getNome() {
		return nome;
	}

	public Integer getOrdem() {
		return ordem;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public boolean isSelecionado() {
		return selecionado;
	}

	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}

}
