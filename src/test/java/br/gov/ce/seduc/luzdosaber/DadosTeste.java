/*
 * Shared test setup: a temporary media root, the database template, fresh ids, a generated WAV
 * tone, and helpers that create a lesson with media, export it and read back what a class holds.
 * The static block runs once per JVM, before any helper.
 */
package br.gov.ce.seduc.luzdosaber;

import br.gov.ce.seduc.luzdosaber.dao.UploadDao;
import br.gov.ce.seduc.luzdosaber.util.TipoMidia;
import br.gov.ce.seduc.luzdosaber.util.Util;
import br.gov.ce.seduc.luzdosaber.view.ExportadorView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Test data on the database of applicationContext.xml, with the media root (system property
 * path_lds, as the gateway sets it) in a temporary folder.
 */
public class DadosTeste {

	public static final File RAIZ;
	public static final JdbcTemplate JDBC;
	/**
	 * Seeded from the clock modulo 2,000,000,000, so runs on the same database rarely collide. The
	 * seed stays below Integer.MAX_VALUE, which leaves at least 147,483,648 increments before
	 * overflow.
	 */
	private static final AtomicInteger IDS = new AtomicInteger((int) (System.currentTimeMillis() % 2000000000L));

	static {
		try {
			RAIZ = Files.createTempDirectory("ROOT").toFile();
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("path_lds", RAIZ.getAbsolutePath());
		JDBC = (JdbcTemplate) Util.getBean("jdbcTemplate");
	}

	/** A number no other test run has used: a professor, a class, a CPF. */
	public static int novoId() {
		return IDS.incrementAndGet();
	}

	/** Half a second of a 440 Hz tone, as a WAV file. */
	public static byte[] wav() throws IOException {
		// 11025 samples of two bytes each; at 22050 samples per second that is half a second.
		byte[] pcm = new byte[11025 * 2];
		for (int i = 0; i < pcm.length / 2; i++) {
			// Amplitude 8000 out of the 32767 a short allows, well clear of clipping.
			short amostra = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 22050.0));
			// Low byte first, matching the little-endian format (last argument false) declared
			// below.
			pcm[2 * i] = (byte) amostra;
			pcm[2 * i + 1] = (byte) (amostra >> 8);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(22050, 16, 1, true, false), pcm.length / 2),
				AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}

	/**
	 * The same root + type path + id + extension rule the exporter reads files by.
	 */
	public static File arquivo(TipoMidia tipo, long id) {
		return new File(RAIZ, tipo.getPath() + id + tipo.getExtensao());
	}

	public static long midia(TipoMidia tipo, Integer professor, boolean equipeLDS, String conteudo) {
		UploadDao dao = (UploadDao) Util.getBean("uploadDao");
		// The text is stored as the file's bytes, so a test can read a copied file back and
		// compare it.
		return dao.gravaMidia(conteudo.getBytes(), conteudo, tipo, professor, false, equipeLDS, false);
	}

	/**
	 * A lesson of the class with one activity and its structure row: a teacher's image related to
	 * a teacher's sound, and a team video. Answers the ids of the lesson, the activity and the image.
	 */
	public static long[] aula(int professor, int turma, int perfil) {
		// A new activity model on every call, so each lesson has its own model id for the tests to
		// compare.
		long modelo = JDBC.queryForObject("insert into tb_modelo_atividade (nm_modelo_atividade) values ('Caça-palavras') returning ci_modelo_atividade", Long.class);
		long aula = JDBC.queryForObject("select fc_insere_aula_importacao(?, ?, null, ?, null, ?, 1)", Long.class, "Aula " + turma, professor, turma, perfil);
		long aulaModelo = JDBC.queryForObject("select fc_cadastra_atividade_sem_estrutura_ordem(?, ?, 'Atividade 1', 1)", Long.class, aula, (int) modelo);
		long imagem = midia(TipoMidia.IMAGEM, professor, false, "imagem " + professor);
		long som = midia(TipoMidia.SOM, professor, false, "som " + professor);
		// Team video with no owner, so import must keep its id.
		long video = midia(TipoMidia.VIDEO, null, true, "video da equipe");
		JDBC.update("insert into tb_midia_relacionada (cd_midia_pai, cd_midia_filho) values (?, ?)", (int) imagem, (int) som);
		// The row holds the image and the video but no sound; the sound is reachable only through
		// the image's relation.
		JDBC.update("insert into tb_estrutura_aula_modelo (cd_aula_modelo, cd_estrutura_modelo, ds_valor_estrutura, nr_ordem, cd_midia_imagem, cd_midia_video) values (?, 1, 'palavra', 1, ?, ?)",
				(int) aulaModelo, (int) imagem, (int) video);
		return new long[] { aula, aulaModelo, imagem };
	}


	/** Exports one lesson from a new class and answers the package and the exported ids. */
	public static Object[] exporta(int perfil, boolean peloModelo) {
		int professor = novoId();
		long[] ids = aula(professor, novoId(), perfil);
		// peloModelo exports by activity id (ids[1]), otherwise by lesson id (ids[0]); the answer
		// is a path relative to RAIZ.
		String local = new ExportadorView().exportarAulas(professor, novoId(), perfil, String.valueOf(ids[peloModelo ? 1 : 0]));
		return new Object[] { new File(RAIZ, local), ids };
	}

	/** What the class holds: its lesson, activity and structure row, with the media ids. */
	public static Map<String, Object> turma(int turma) {
		// queryForMap needs exactly one row, so the class must hold one lesson with one activity
		// and one structure row.
		return JDBC.queryForMap("select a.nm_aula, a.cd_professor_externo, a.cd_perfil, m.ci_aula_modelo, m.nm_aula_modelo, m.cd_modelo_atividade,"
				+ " e.ds_valor_estrutura, e.cd_midia_imagem, e.cd_midia_video from tb_aulas_turma t join tb_aula a on a.ci_aula = t.cd_aula"
				+ " join tb_aula_modelo m on m.cd_aula = a.ci_aula join tb_estrutura_aula_modelo e on e.cd_aula_modelo = m.ci_aula_modelo"
				+ " where t.cd_turma_externa = ?", turma);
	}

}
