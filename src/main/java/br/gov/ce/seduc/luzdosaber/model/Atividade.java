/*
 * JPA entity for one row of tb_estrutura_aula_modelo: an ordered item of an AulaModelo that
 * carries a text value and up to four optional media links (image, sound, video, XML). Equality
 * and hashing use only the database id. cloneAtividade gives a shallow copy that shares the same
 * related objects.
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
@Table(name = "tb_estrutura_aula_modelo")
public class Atividade implements Serializable {

	private static final long serialVersionUID = -1188660230193801815L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ci_estrutura_aula_modelo")
	private Long id;

	/**
	 * Starts as a new empty AulaModelo, so getAulaModelo is non-null on a freshly built instance
	 * until a caller replaces it.
	 */
	@ManyToOne
	@JoinColumn(name = "cd_aula_modelo")
	private AulaModelo aulaModelo = new AulaModelo();

	@Column(name = "cd_estrutura_modelo")
	private Integer estruturaModelo;

	@Column(name = "ds_valor_estrutura")
	private String valor;

	@Column(name = "nr_ordem")
	private Integer ordem;

	@ManyToOne
	@JoinColumn(name = "cd_midia_imagem")
	private Midia imagem;

	@ManyToOne
	@JoinColumn(name = "cd_midia_som")
	private Midia som;

	@ManyToOne
	@JoinColumn(name = "cd_midia_video")
	private Midia video;

	@ManyToOne
	@JoinColumn(name = "cd_midia_xml")
	private Midia xml;

	/**
	 * Not persisted, and cloneAtividade does not copy it, so every clone starts with false.
	 */
	@Transient
	private boolean selecionado;
	
	/**
	 * Hashes only id, so an unsaved instance with a null id hashes to 31 (31 * 1 + 0). Its hash
	 * changes once the identity column assigns an id, which matters for instances held in
	 * hash-based collections across a save.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Two instances are equal when both ids are null or both ids are equal, whatever their other
	 * fields, so any two unsaved instances compare equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Atividade other = (Atividade) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}	

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public AulaModelo getAulaModelo() {
		return aulaModelo;
	}

	public void setAulaModelo(AulaModelo aulaModelo) {
		this.aulaModelo = aulaModelo;
	}

	public Integer getEstruturaModelo() {
		return estruturaModelo;
	}

	public void setEstruturaModelo(Integer estruturaModelo) {
		this.estruturaModelo = estruturaModelo;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public Integer getOrdem() {
		return ordem;
	}

	public void setOrdem(Integer ordem) {
		this.ordem = ordem;
	}

	public Midia getImagem() {
		return imagem;
	}

	public void setImagem(Midia imagem) {
		this.imagem = imagem;
	}

	public Midia getSom() {
		return som;
	}

	public void setSom(Midia som) {
		this.som = som;
	}

	public Midia getVideo() {
		return video;
	}

	public void setVideo(Midia video) {
		this.video = video;
	}

	public Midia getXml() {
		return xml;
	}

	public void setXml(Midia xml) {
		this.xml = xml;
	}

	public boolean isSelecionado() {
		return selecionado;
	}

	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}

	/**
	 * Copies every persisted field, id included, by reference: the AulaModelo and Midia objects
	 * are shared with the source, not duplicated. Because the id is copied, the clone equals the
	 * original.
	 */
	public Atividade cloneAtividade() {
		Atividade atividade =  new Atividade();
		atividade.setId(this.id);
		atividade.setAulaModelo(this.aulaModelo);
		atividade.setEstruturaModelo(this.estruturaModelo);
		atividade.setValor(this.valor);
		atividade.setOrdem(this.ordem);
		atividade.setImagem(this.imagem);
		atividade.setSom(this.som);
		atividade.setVideo(this.video);
		atividade.setXml(this.xml);
		return atividade;		
	}
	
}
