/*
 * Reads zipped lesson packages. Each reader unzips the file into a sibling directory named after
 * it without the extension, takes the first extracted file whose name starts with a given prefix,
 * and deserialises it with XStream into model objects. Lesson models then get their titles filled
 * from the ModeloAtividade table through the shared HibernateTemplate. getPerfil reads the package
 * config and rejects a package that has none.
 */
package br.gov.ce.seduc.luzdosaber.service;

import br.gov.ce.seduc.luzdosaber.model.Atividade;
import br.gov.ce.seduc.luzdosaber.model.Aula;
import br.gov.ce.seduc.luzdosaber.model.AulaModelo;
import br.gov.ce.seduc.luzdosaber.model.Config;
import br.gov.ce.seduc.luzdosaber.model.ModeloAtividade;
import br.gov.ce.seduc.luzdosaber.util.Util;
import br.gov.ce.seduc.luzdosaber.util.Zip;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ImportadorService implements Serializable {

	private static final long serialVersionUID = 1570282224603358298L;

	private XStream xStream;

	private HibernateTemplate entityManager;

	public ImportadorService() {
		xStream = new XStream(new DomDriver("UTF-8"));
		// Lets XStream instantiate classes anywhere under the br.gov.ce.seduc.luzdosaber package
		// tree when reading package XML.
		xStream.allowTypesByWildcard(new String[] { "br.gov.ce.seduc.luzdosaber.**" });
		// Looked up by name through Util.getBean at construction rather than injected, so that
		// lookup must succeed before this service can be created.
		entityManager = (HibernateTemplate) Util.getBean("entityManager");
	}

	@SuppressWarnings("unchecked")
	public List<AulaModelo> descompactar(File file) throws Exception {
		// The directory is the absolute path cut at its last dot, e.g. /tmp/pacote.zip unzips into
		// /tmp/pacote. A path with no dot makes lastIndexOf return -1, and substring then throws.
		String dir = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
		Zip.unZip(file.getAbsolutePath(), dir);

		File des = new File(dir);

		List<AulaModelo> aulaModelos = new ArrayList<AulaModelo>();
		// Only the first matching file in listFiles order is read; if none matches, the empty list
		// is returned.
		for (File arquivo : des.listFiles()) {
			if (arquivo.getName().startsWith("aulas_modelo")) {
				aulaModelos = (List<AulaModelo>) importFileXml(new FileInputStream(arquivo));
				break;
			}
		}

		// Models with no modelo id keep the title that came from the XML; each of the others costs
		// one query.
		for (AulaModelo aulaModelo : aulaModelos)
			if (aulaModelo.getModelo() != null)
				preencherTitulo(aulaModelo);

		return aulaModelos;
	}

	@SuppressWarnings("unchecked")
	public List<Aula> descompactarAulas(File file) throws Exception {
		String dir = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
		Zip.unZip(file.getAbsolutePath(), dir);

		File des = new File(dir);

		List<Aula> aulas = new ArrayList<Aula>();
		for (File arquivo : des.listFiles()) {
			if (arquivo.getName().startsWith("aulas ")) {
				aulas = (List<Aula>) importFileXml(new FileInputStream(arquivo));
				break;
			}
		}

		return aulas;
	}

	/**
	 * Decodes the stream as UTF-8 and closes it in finally even when parsing fails, so each call
	 * needs a fresh stream.
	 */
	public Object importFileXml(InputStream in) throws IOException {
		try {
			return xStream.fromXML(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
	}

	/**
	 * Loads the ModeloAtividade whose id equals the model's modelo and copies its nome into
	 * titulo; an id with no matching row makes get(0) throw IndexOutOfBoundsException.
	 */
	public void preencherTitulo(AulaModelo aulaModelo) {
		DetachedCriteria criteria = DetachedCriteria.forClass(ModeloAtividade.class);
		criteria.add(Restrictions.idEq(aulaModelo.getModelo()));
		ModeloAtividade modelo = (ModeloAtividade) entityManager.findByCriteria(criteria).get(0);
		aulaModelo.setTitulo(modelo.getNome());
	}

	/**
	 * Same lookup for an Atividade, keyed on and writing to its AulaModelo.
	 */
	public void preencherTitulo(Atividade atividade) {
		DetachedCriteria criteria = DetachedCriteria.forClass(ModeloAtividade.class);
		criteria.add(Restrictions.idEq(atividade.getAulaModelo().getModelo()));
		ModeloAtividade modelo = (ModeloAtividade) entityManager.findByCriteria(criteria).get(0);
		atividade.getAulaModelo().setTitulo(modelo.getNome());
	}

	@SuppressWarnings("unchecked")
	public Config getPerfil(File file) throws Exception {
		String dir = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
		Zip.unZip(file.getAbsolutePath(), dir);
		
		File des = new File(dir);
		
		List<Config> config = null;
		for (File arquivo : des.listFiles()) {
			if (arquivo.getName().startsWith("config")) {
				config = (List<Config>) importFileXml(new FileInputStream(arquivo));
				break;
			}
		}
		
		// No extracted file starting with config means the archive is not treated as a package.
		if (config == null) {
			throw new RuntimeException("O arquivo " + file.getName() + " n\u00e3o \u00e9 um pacote v\u00e1lido.");
		}
		// The config file is read as a list, and only its first Config is returned.
		return config.get(0);
	}
	
}
