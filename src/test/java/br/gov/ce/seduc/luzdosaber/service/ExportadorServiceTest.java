/*
 * Round trips through the exporter: a lesson made by DadosTeste is exported, previewed with
 * ImportadorService and imported into a new class under a new teacher. The copy is then checked
 * against the source.
 */
package br.gov.ce.seduc.luzdosaber.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import br.gov.ce.seduc.luzdosaber.DadosTeste;
import br.gov.ce.seduc.luzdosaber.model.Aula;
import br.gov.ce.seduc.luzdosaber.model.AulaModelo;
import br.gov.ce.seduc.luzdosaber.util.TipoMidia;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ExportadorServiceTest {

	private ExportadorService service = new ExportadorService();

	private ImportadorService importador = new ImportadorService();

	/** The lesson arrived in the class under new ids, its teacher's image anew, with its file and related sound. */
	static void assertImportada(int turma, int professor, int perfil, long[] origem) throws Exception {
		Map<String, Object> destino = DadosTeste.turma(turma);
		// Reads the source row to compare the model id and the team video id, both of which must
		// carry over unchanged.
		Map<String, Object> original = DadosTeste.JDBC.queryForMap("select cd_modelo_atividade, cd_midia_video from tb_aula_modelo m"
				+ " join tb_estrutura_aula_modelo e on e.cd_aula_modelo = m.ci_aula_modelo where m.ci_aula_modelo = ?", (int) origem[1]);
		assertEquals(professor, destino.get("cd_professor_externo"));
		assertEquals(perfil, destino.get("cd_perfil"));
		assertEquals("Atividade 1", destino.get("nm_aula_modelo"));
		// The activity in the class is a new row, not the exported one.
		assertNotEquals((int) origem[1], destino.get("ci_aula_modelo"));
		assertEquals(original.get("cd_modelo_atividade"), destino.get("cd_modelo_atividade"));
		assertEquals("palavra", destino.get("ds_valor_estrutura"));
		// Team media keep their id on import.
		assertEquals(original.get("cd_midia_video"), destino.get("cd_midia_video"));

		int imagem = (Integer) destino.get("cd_midia_imagem");
		// The teacher image is a new media owned by the importer, with a file byte-equal to the
		// source's.
		assertNotEquals((int) origem[2], imagem);
		assertEquals((Integer) professor, DadosTeste.JDBC.queryForObject("select cd_professor_externo from tb_midia where ci_midia = ?", Integer.class, imagem));
		assertArrayEquals(Files.readAllBytes(DadosTeste.arquivo(TipoMidia.IMAGEM, origem[2]).toPath()),
				Files.readAllBytes(DadosTeste.arquivo(TipoMidia.IMAGEM, imagem).toPath()));
		int som = DadosTeste.JDBC.queryForObject("select cd_midia_som from fc_consulta_midia_relacionada(?)", Integer.class, imagem);
		assertEquals((Integer) professor, DadosTeste.JDBC.queryForObject("select cd_professor_externo from tb_midia where ci_midia = ?", Integer.class, som));
		// The related sound's file holds the source teacher's text, since DadosTeste stored "som "
		// + professor as its bytes and that teacher also owns the source image.
		assertEquals("som " + DadosTeste.JDBC.queryForObject("select cd_professor_externo from tb_midia where ci_midia = ?", Integer.class, (int) origem[2]),
				new String(Files.readAllBytes(DadosTeste.arquivo(TipoMidia.SOM, som).toPath())));
	}

	@Test
	public void exportaEImportaAulas() throws Exception {
		// Exported by lesson id, which the exporter reads as lessons only under LER; the import
		// passes profile 2, and the copy must carry 2.
		Object[] exportado = DadosTeste.exporta(1, false);
		File pacote = (File) exportado[0];
		List<Aula> aulas = importador.descompactarAulas(pacote);
		assertEquals(1, aulas.size());

		int professor = DadosTeste.novoId();
		int turma = DadosTeste.novoId();
		// aulasModelo is null: in lesson mode the activities come from the package.
		service.importaAulas(pacote, professor, turma, 2, null, aulas);
		assertEquals(aulas.get(0).getNome(), DadosTeste.turma(turma).get("nm_aula"));
		assertImportada(turma, professor, 2, (long[]) exportado[1]);
	}

	@Test
	public void exportaEImportaAtividades() throws Exception {
		// Profile 3 exported by activity id; the import passes the previewed activities and no
		// lessons.
		Object[] exportado = DadosTeste.exporta(3, true);
		File pacote = (File) exportado[0];
		List<AulaModelo> aulasModelo = importador.descompactar(pacote);
		assertEquals("Caça-palavras", aulasModelo.get(0).getTitulo());

		int professor = DadosTeste.novoId();
		int turma = DadosTeste.novoId();
		service.importaAulas(pacote, professor, turma, 3, aulasModelo, null);
		assertImportada(turma, professor, 3, (long[]) exportado[1]);
	}

}
