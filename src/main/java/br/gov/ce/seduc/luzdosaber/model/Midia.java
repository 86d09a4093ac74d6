/*
 * Maps a media row of tb_midia; its file lies under the media root at the type's path plus the id
 * plus the type's extension.
 */
package br.gov.ce.seduc.luzdosaber.model;

import br.gov.ce.seduc.luzdosaber.util.TipoMidia;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tb_midia")
public class Midia implements Serializable {

	private static final long serialVersionUID = 3312781745086411409L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ci_midia")
	private Long id;

	@Column(name = "nm_arquivo")
	private String nome;

	@Column(name = "ds_path")
	private String path;

	/**
	 * Stored as the enum's position, so reordering or inserting TipoMidia constants changes what
	 * existing rows mean.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "tp_midia")
	private TipoMidia tipo;

	/**
	 * Team media are shared: export packs no file for them and import keeps their id. Both places
	 * unbox this flag, so it must not be null there.
	 */
	@Column(name = "fl_cadastro_equipe")
	private Boolean equipeLDS;

	@Column(name = "cd_professor_externo")
	private Integer professorExterno;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public String getPath() {
		return path;
	}

	public TipoMidia getTipo() {
		return tipo;
	}

	public Boolean getEquipeLDS() {
		return equipeLDS;
	}

	public Integer getProfessorExterno() {
		return professorExterno;
	}

	public void setProfessorExterno(Integer professorExterno) {
		this.professorExterno = professorExterno;
	}

}
