/*
 * Moves lessons or activities between classes through a zip package of XML entries written by
 * XStream. criaExportador reads the rows by id, serializes them with their structure rows and the
 * teacher's media files in Base64, and zips the entries under the export folder of the media root.
 * importaAulas unzips such a package beside itself, reads the entries back and inserts copies for
 * the target teacher and class. Ids from the source database serve only as keys while importing.
 */
package br.gov.ce.seduc.luzdosaber.service;

import br.gov.ce.seduc.luzdosaber.dao.ExportadorDao;
import br.gov.ce.seduc.luzdosaber.dao.UploadDao;
import br.gov.ce.seduc.luzdosaber.model.Arquivo;
import br.gov.ce.seduc.luzdosaber.model.Atividade;
import br.gov.ce.seduc.luzdosaber.model.Aula;
import br.gov.ce.seduc.luzdosaber.model.AulaModelo;
import br.gov.ce.seduc.luzdosaber.model.Config;
import br.gov.ce.seduc.luzdosaber.model.Midia;
import br.gov.ce.seduc.luzdosaber.model.MidiaRelacao;
import br.gov.ce.seduc.luzdosaber.model.Perfil;
import br.gov.ce.seduc.luzdosaber.util.Util;
import br.gov.ce.seduc.luzdosaber.util.Zip;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Writes the lessons or activities of a class into a .lds package (a zip of XML entries) and
 * imports such a package into another class.
 */
public class ExportadorService implements Serializable {

	private static final long serialVersionUID = -1437020478960451651L;

	private static final Double VERSAO = 1.0;
	private static final String CONFIG = "config.xml";
	/**
	 * Entry names are shared by export and import, so renaming one breaks packages written before
	 * the change. This entry is written only for profile LER.
	 */
	private static final String AULAS = "aulas .xml";
	private static final String AULAS_MODELO = "aulas_modelo.xml";
	private static final String ATIVIDADES = "atividades.xml";
	private static final String ARQUIVOS = "arquivos.xml";
	private static final String MIDIAS_RELACIONADAS = "midias_relacionadas.xml";

	private ExportadorDao dao;

	private MidiaService midiaService;

	private HibernateTemplate entityManager;

	private ImportadorService importadorService = new ImportadorService();

	/**
	 * UTF-8 DOM driver so names with accents survive the round trip; one instance serializes every
	 * entry.
	 */
	private XStream xStream = new XStream(new DomDriver("UTF-8"));

	/**
	 * Looks up its collaborators by bean name, so the service can be built with new, as the test
	 * does.
	 */
	public ExportadorService() {
		dao = (ExportadorDao) Util.getBean("exportadorDao");
		midiaService = (MidiaService) Util.getBean("midiaService");
		entityManager = (HibernateTemplate) Util.getBean("entityManager");
	}

	/**
	 * Packs the lessons (profile LER) or the activities (other profiles) whose ids are listed, with
	 * their activities, structure rows and the teacher's own media, and answers where the package
	 * lies under the media root.
	 */
	@SuppressWarnings("unchecked")
	public String criaExportador(Integer professor, Integer turma, boolean seduc, Integer perfil, String ids) {
		// Ids arrive as comma-separated text and are trimmed one by one: "3, 7" gives [3, 7]; an
		// empty or non-numeric item throws NumberFormatException.
		List<Long> lista = new ArrayList<Long>();
		for (String id : ids.split(",")) {
			lista.add(Long.valueOf(id.trim()));
		}

		// Insertion order is kept, so the zip lists config.xml first and the rest in the order
		// built.
		Map<String, String> entradas = new LinkedHashMap<String, String>();
		Config config = new Config();
		config.setSchema(Util.SCHEMA);
		config.setVersao(VERSAO);
		config.setPerfilAulas(perfil);
		List<Config> configs = new ArrayList<Config>();
		configs.add(config);
		entradas.put(CONFIG, xStream.toXML(configs));

		Perfil perfilAulas = Perfil.getByValue(perfil);
		List<AulaModelo> aulasModelo;
		// Under LER the ids name lessons: the lessons are packed and their activities are found by
		// lesson id. Otherwise the ids are activity ids and no lesson entry is written; each
		// lesson still travels inside its AulaModelo.
		if (perfilAulas == Perfil.LER) {
			entradas.put(AULAS, xStream.toXML(entityManager.findByCriteria(DetachedCriteria.forClass(Aula.class).add(Restrictions.in("id", lista)))));
			aulasModelo = (List<AulaModelo>) entityManager.findByCriteria(DetachedCriteria.forClass(AulaModelo.class).add(Restrictions.in("aula.id", lista)));
		} else {
			aulasModelo = (List<AulaModelo>) entityManager.findByCriteria(DetachedCriteria.forClass(AulaModelo.class).add(Restrictions.in("id", lista)));
		}
		entradas.put(AULAS_MODELO, xStream.toXML(aulasModelo));

		List<Long> idsModelo = new ArrayList<Long>();
		for (AulaModelo aulaModelo : aulasModelo) {
			idsModelo.add(aulaModelo.getId());
		}
		// An empty id list skips the query and packs an empty activity list.
		List<Atividade> atividades = idsModelo.isEmpty() ? new ArrayList<Atividade>()
				: (List<Atividade>) entityManager.findByCriteria(DetachedCriteria.forClass(Atividade.class).add(Restrictions.in("aulaModelo.id", idsModelo)));
		entradas.put(ATIVIDADES, xStream.toXML(atividades));

		try {
			Map<Long, Arquivo> arquivos = new LinkedHashMap<Long, Arquivo>();
			List<MidiaRelacao> relacoes = new ArrayList<MidiaRelacao>();
			Set<Long> vistas = new HashSet<Long>();
			// Each teacher media is packed once, however many rows use it; team media are left
			// out, since import keeps their id.
			for (Atividade atividade : atividades) {
				for (Midia midia : new Midia[] { atividade.getImagem(), atividade.getSom(), atividade.getVideo(), atividade.getXml() }) {
					// vistas.add answers false for an id already met, so a second use is skipped.
					if (midia == null || midia.getEquipeLDS() || !vistas.add(midia.getId())) {
						continue;
					}
					adicionaArquivo(arquivos, midia);
					MidiaRelacao relacao = new MidiaRelacao();
					relacao.setMidiaId(midia.getId());
					// The relation lists every related media, team ones included, but only teacher
					// files are packed; import needs the full list to rebuild the links.
					relacao.setMidiasRelacionadas(midiaService.listarMidiasRelacionada(midia.getId().intValue()));
					for (Midia relacionada : relacao.getMidiasRelacionadas()) {
						if (!relacionada.getEquipeLDS()) {
							adicionaArquivo(arquivos, relacionada);
						}
					}
					relacoes.add(relacao);
				}
			}
			entradas.put(ARQUIVOS, xStream.toXML(new ArrayList<Arquivo>(arquivos.values())));
			entradas.put(MIDIAS_RELACIONADAS, xStream.toXML(relacoes));

			// The name joins the profile name, the teacher, the class and the clock in
			// milliseconds: teacher 5 and class 9 give <profile>_5_9_<millis>.lds. The answer is
			// relative to the media root.
			String pasta = Util.getValueProperty("path_exp");
			String nome = perfilAulas.getName() + "_" + professor + "_" + turma + "_" + System.currentTimeMillis() + ".lds";
			File destino = new File(Util.getValueProperty("path") + pasta);
			destino.mkdirs();
			Zip.zip(new File(destino, nome).getAbsolutePath(), entradas);
			return pasta + nome;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Não foi possível exportar as aulas.");
		}
	}

	/**
	 * Keyed by media id, so a related media met twice is stored once. A missing file leaves dado
	 * null; import then skips it and keeps the row without a file.
	 */
	private void adicionaArquivo(Map<Long, Arquivo> arquivos, Midia midia) throws IOException {
		Arquivo arquivo = new Arquivo();
		arquivo.setMidia(midia);
		// Id 12 of a type with path P and extension E is read from root + P + 12 + E, the same
		// rule the tests use to find files.
		File file = new File(Util.getValueProperty("path") + midia.getTipo().getPath() + midia.getId() + midia.getTipo().getExtensao());
		if (file.exists()) {
			arquivo.setDado(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
		}
		arquivos.put(midia.getId(), arquivo);
	}

	/**
	 * Imports into the class the lessons given (profile LER: each with all its activities) or the
	 * activities given (each with its lesson, created once), with their structure rows and media.
	 */
	@SuppressWarnings("unchecked")
	public void importaAulas(File file, int professor, int turma, int perfil, List<AulaModelo> aulasModelo, List<Aula> aulas) throws Exception {
		// Unzips into a folder named like the package minus its extension: /tmp/p/x.lds goes to
		// /tmp/p/x.
		String dir = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
		Zip.unZip(file.getAbsolutePath(), dir);
		// The lesson and config entries are not read here; lessons come from the caller.
		List<AulaModelo> modelosDoArquivo = (List<AulaModelo>) le(dir, AULAS_MODELO);
		List<Atividade> atividades = (List<Atividade>) le(dir, ATIVIDADES);
		List<MidiaRelacao> relacoes = (List<MidiaRelacao>) le(dir, MIDIAS_RELACIONADAS);
		Map<Long, Arquivo> arquivos = new HashMap<Long, Arquivo>();
		for (Arquivo arquivo : (List<Arquivo>) le(dir, ARQUIVOS)) {
			arquivos.put(arquivo.getMidia().getId(), arquivo);
		}

		// Maps the package lesson id to the new lesson id, so each lesson is inserted once even
		// when several activities share it.
		Map<Long, Long> novasAulas = new HashMap<Long, Long>();
		List<AulaModelo> selecionados = aulasModelo;
		// Lesson mode: every given lesson is inserted, and the activities to copy become all
		// package activities of those lessons, replacing aulasModelo.
		if (aulas != null) {
			for (Aula aula : aulas) {
				novasAulas.put(aula.getId(), insereAula(aula, professor, turma, perfil));
			}
			selecionados = new ArrayList<AulaModelo>();
			for (AulaModelo aulaModelo : modelosDoArquivo) {
				if (novasAulas.containsKey(aulaModelo.getAula().getId())) {
					selecionados.add(aulaModelo);
				}
			}
		}

		// Maps the package media id to the new id. It is shared across every row, so a media used
		// by many rows is inserted once.
		Map<Long, Long> midias = new HashMap<Long, Long>();
		for (AulaModelo aulaModelo : selecionados) {
			Long aula = novasAulas.get(aulaModelo.getAula().getId());
			// Activity mode: the lesson is inserted when its first activity arrives and is reused
			// for the rest.
			if (aula == null) {
				aula = insereAula(aulaModelo.getAula(), professor, turma, perfil);
				novasAulas.put(aulaModelo.getAula().getId(), aula);
			}
			Long novoModelo = dao.insereAulaModelo(aula, aulaModelo.getModelo(), aulaModelo.getNome(), aulaModelo.getOrdem());
			for (Atividade atividade : atividades) {
				// Structure rows match on the package activity id, which stays unchanged in memory
				// while the new row gets novoModelo.
				if (atividade.getAulaModelo().getId().equals(aulaModelo.getId())) {
					dao.insereAulaModeloEstrutura(novoModelo, atividade.getEstruturaModelo(), atividade.getValor(), atividade.getOrdem(),
							importaMidia(atividade.getSom(), professor, midias, arquivos, relacoes),
							importaMidia(atividade.getImagem(), professor, midias, arquivos, relacoes),
							importaMidia(atividade.getVideo(), professor, midias, arquivos, relacoes),
							importaMidia(atividade.getXml(), professor, midias, arquivos, relacoes), aulaModelo.getModelo());
				}
			}
		}
	}

	private Object le(String dir, String entrada) throws IOException {
		return importadorService.importFileXml(new FileInputStream(new File(dir, entrada)));
	}

	/**
	 * Changes the lesson object passed in, so afterwards its owner and profile are the target's.
	 */
	private Long insereAula(Aula aula, int professor, int turma, int perfil) {
		aula.setProfessorExterno(professor);
		aula.setPerfil(perfil);
		return dao.insereAula(aula, turma);
	}

	/**
	 * A team media keeps its id; a teacher's own is inserted once, with its file and its related
	 * media, and answers its new id.
	 */
	private Long importaMidia(Midia midia, int professor, Map<Long, Long> midias, Map<Long, Arquivo> arquivos, List<MidiaRelacao> relacoes) throws Exception {
		if (midia == null) {
			return null;
		}
		if (midia.getEquipeLDS()) {
			return midia.getId();
		}
		Long novo = midias.get(midia.getId());
		if (novo == null) {
			// The package id is kept because the file map, the cache and the relations are all
			// keyed by it.
			Long antigo = midia.getId();
			midia.setProfessorExterno(professor);
			novo = dao.insereMidia(midia);
			midias.put(antigo, novo);
			gravaArquivo(arquivos.get(antigo), novo);
			for (MidiaRelacao relacao : relacoes) {
				if (relacao.getMidiaId().equals(antigo)) {
					for (Midia relacionada : relacao.getMidiasRelacionadas()) {
						// Read before the insert, since the file map uses package ids; the file is
						// then written under the id relacionada holds after the call.
						Long relacionadaAntiga = relacionada.getId();
						dao.inserirMidiaRelacionada(novo.intValue(), relacionada, professor);
						if (!relacionada.getEquipeLDS()) {
							gravaArquivo(arquivos.get(relacionadaAntiga), relacionada.getId());
						}
					}
				}
			}
		}
		return novo;
	}

	private void gravaArquivo(Arquivo arquivo, Long id) throws Exception {
		// With no entry, or no data because the file was missing at export, the new row is left
		// without a file.
		if (arquivo != null && arquivo.getDado() != null) {
			UploadDao.gravaMidia(Base64.getDecoder().decode(arquivo.getDado()), id, arquivo.getMidia().getTipo(), false);
		}
	}

}
