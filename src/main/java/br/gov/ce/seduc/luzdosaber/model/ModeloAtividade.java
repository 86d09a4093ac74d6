/*
 * Maps an activity model of tb_modelo_atividade, read only for its name; the test data inserts one
 * named Caça-palavras and expects that name as the title of previewed activities.
 */
package br.gov.ce.seduc.luzdosaber.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tb_modelo_atividade")
public class ModeloAtividade implements Serializable {

	private static final long serialVersionUID = 5171245862385036611L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ci_modelo_atividade")
	private Integer id;

	@Column(name = "nm_modelo_atividade")
	private String nome;

	public String getNome() {
		return nome;
	}

}
