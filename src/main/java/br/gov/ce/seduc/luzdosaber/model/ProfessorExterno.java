/*
 * Maps a teacher row of tb_professor_externo, with personal data, the login password and codes for
 * schooling and place. The id comes from an identity column filled on insert. Fields are set
 * through setters and read back through getters, except escolaridade, localidade and sexo, which
 * Java code here only sets.
 */
package br.gov.ce.seduc.luzdosaber.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "tb_professor_externo")
public class ProfessorExterno implements Serializable {

	private static final long serialVersionUID = -6405203567781342791L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ci_professor_externo")
	private Long id;

	/**
	 * Kept as text, so leading zeros of the number survive.
	 */
	@Column(name = "nr_cpf")
	private String cpf;

	@Column(name = "ds_email")
	private String email;

	@Column(name = "cd_escolaridade")
	private Integer escolaridade;

	@Column(name = "cd_localidade")
	private Integer localidade;

	/**
	 * DATE mapping keeps only the day; any time of day on the Date is dropped when stored.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "dt_nascimento")
	private Date nascimento;

	@Column(name = "nm_professor_externo")
	private String nome;

	@Column(name = "nr_rg")
	private String rg;

	@Column(name = "ds_senha")
	private String senha;

	/**
	 * A single character in the fl_sexo column.
	 */
	@Column(name = "fl_sexo")
	private Character sexo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEscolaridade(Integer escolaridade) {
		this.escolaridade = escolaridade;
	}

	public void setLocalidade(Integer localidade) {
		this.localidade = localidade;
	}

	public Date getNascimento() {
		return nascimento;
	}

	public void setNascimento(Date nascimento) {
		this.nascimento = nascimento;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public void setSexo(Character sexo) {
		this.sexo = sexo;
	}

}
