/*
 * JPA entity for tb_aulas_turma linking one Aula to a class group identified by two plain integer
 * codes, turmaExterna and turmaSige, neither of them mapped as an entity relation.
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

@Entity
@Table(name = "tb_aulas_turma")
public class AulaTurma implements Serializable {

	private static final long serialVersionUID = 4008213830732443119L;

	/**
	 * Integer key generated by the database identity column; it is null until the row is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ci_aulas_turma")
	private Integer id;

	/**
	 * Initialised to an empty Aula so getAula is non-null before a value is assigned or loaded.
	 */
	@ManyToOne
	@JoinColumn(name = "cd_aula")
	private Aula aula = new Aula();

	@Column(name = "cd_turma_externa")
	private Integer turmaExterna;
	
	@Column(name = "cd_turma_sige")
	private Integer turmaSige;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Aula getAula() {
		return aula;
	}

	public void setAula(Aula aula) {
		this.aula = aula;
	}

	public Integer getTurmaExterna() {
		return turmaExterna;
	}

	public void setTurmaExterna(Integer turmaExterna) {
		this.turmaExterna = turmaExterna;
	}

	public Integer getTurmaSige() {
		return turmaSige;
	}

	public void setTurmaSige(Integer turmaSige) {
		this.turmaSige = turmaSige;
	}

}
