/*
 * Tests UploadView's media storage against the test database and media folder. Content is sent
 * Base64-encoded, and gravar returns the new row's id as a string. Each test checks both the
 * tb_midia row and the file that DadosTeste.arquivo locates for that type and id. The microphone
 * methods take WAV bytes and must leave an MP3 as the media file, with no .wav left behind.
 * removerMidia deletes both the row and the file, and atualizarFoto writes a user's photo as
 * id.jpg under the user type's photo path.
 */
package br.gov.ce.seduc.luzdosaber.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.ce.seduc.luzdosaber.DadosTeste;
import br.gov.ce.seduc.luzdosaber.util.TipoMidia;
import br.gov.ce.seduc.luzdosaber.util.TipoUsuario;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;

public class UploadViewTest {

	private UploadView view = new UploadView();

	/**
	 * Uses the platform's default charset, as do the byte comparisons against the stored files.
	 */
	private static String base64(String texto) {
		return Base64.getEncoder().encodeToString(texto.getBytes());
	}

	private static Map<String, Object> linha(long id) {
		return DadosTeste.JDBC.queryForMap("select * from tb_midia where ci_midia = ?", (int) id);
	}

	/** The frame header of an MPEG audio layer III stream, after an optional ID3 tag. */
	private static void assertMp3(File arquivo) throws Exception {
		byte[] bytes = Files.readAllBytes(arquivo.toPath());
		// An ID3v2 tag is a 10-byte header followed by a body whose size sits in bytes 6 to 9 as
		// four 7-bit groups. Size bytes 00 00 02 01, for example, give 2<<7|1 = 257, so the audio
		// frame starts at byte 267. Without the tag the frame starts at 0.
		int i = bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3'
				? 10 + ((bytes[6] & 0x7f) << 21 | (bytes[7] & 0x7f) << 14 | (bytes[8] & 0x7f) << 7 | (bytes[9] & 0x7f)) : 0;
		// The first byte must be 0xFF, the start of the frame sync.
		assertEquals(0xff, bytes[i] & 0xff);
		// The mask 0xe6 keeps the last three sync bits and the two layer bits and drops the
		// version and protection bits. The result 0xe2 means layer III for any MPEG version.
		assertEquals(0xe2, bytes[i + 1] & 0xe6);
	}

	@Test
	public void gravaMidiaELinha() throws Exception {
		int professor = DadosTeste.novoId();
		long id = Long.parseLong(view.gravar(base64("figura"), "figura", TipoMidia.IMAGEM.ordinal(), professor, false, false));

		Map<String, Object> linha = linha(id);
		assertEquals("figura", linha.get("nm_arquivo"));
		assertEquals("img/", linha.get("ds_path"));
		// The image type is stored as 0 in tp_midia.
		assertEquals(0, linha.get("tp_midia"));
		assertEquals(false, linha.get("fl_cadastro_equipe"));
		assertEquals(professor, linha.get("cd_professor_externo"));
		// Only the external professor column is filled; the SIGE professor column stays null.
		assertEquals(null, linha.get("cd_professor_sige"));
		assertArrayEquals("figura".getBytes(), Files.readAllBytes(DadosTeste.arquivo(TipoMidia.IMAGEM, id).toPath()));
	}

	@Test
	public void regravaTrocaNomeEArquivo() throws Exception {
		long id = Long.parseLong(view.gravar(base64("antes"), "antes", TipoMidia.XML.ordinal(), DadosTeste.novoId(), false, false));

		assertEquals("true", view.reGravar(base64("depois"), id, "novo nome", TipoMidia.XML.ordinal()));
		assertEquals("novo nome", linha(id).get("nm_arquivo"));
		assertArrayEquals("depois".getBytes(), Files.readAllBytes(DadosTeste.arquivo(TipoMidia.XML, id).toPath()));

		// Empty content keeps the file written before and changes only the name, so the bytes are
		// still "depois".
		assertEquals("true", view.reGravar("", id, "só o nome", TipoMidia.XML.ordinal()));
		assertEquals("só o nome", linha(id).get("nm_arquivo"));
		assertArrayEquals("depois".getBytes(), Files.readAllBytes(DadosTeste.arquivo(TipoMidia.XML, id).toPath()));
	}

	@Test
	public void gravaMicrofoneEmMp3() throws Exception {
		long id = Long.parseLong(view.gravarMicrofone(Base64.getEncoder().encodeToString(DadosTeste.wav()), "voz", TipoMidia.SOM.ordinal(), DadosTeste.novoId(), true, false));

		assertEquals("voz", linha(id).get("nm_arquivo"));
		assertMp3(DadosTeste.arquivo(TipoMidia.SOM, id));
		// The intermediate WAV for this id must not remain beside the MP3.
		assertFalse(new File(DadosTeste.RAIZ, TipoMidia.SOM.getPath() + id + ".wav").exists());
	}

	@Test
	public void regravaMicrofoneEmMp3() throws Exception {
		// The file stored first is not audio at all, so the MP3 check below can pass only if
		// reGravarMicrofone replaced it.
		long id = Long.parseLong(view.gravar(base64("não é som"), "voz", TipoMidia.SOM.ordinal(), DadosTeste.novoId(), false, false));

		assertEquals("true", view.reGravarMicrofone(Base64.getEncoder().encodeToString(DadosTeste.wav()), id, "voz nova", TipoMidia.SOM.ordinal()));
		assertEquals("voz nova", linha(id).get("nm_arquivo"));
		assertMp3(DadosTeste.arquivo(TipoMidia.SOM, id));
	}

	@Test
	public void removeLinhaEArquivo() {
		// Professor and both flags after the type are null, yet the row and the file are still
		// created.
		long id = Long.parseLong(view.gravar(base64("video"), "video", TipoMidia.VIDEO.ordinal(), null, null, true));
		assertTrue(DadosTeste.arquivo(TipoMidia.VIDEO, id).exists());

		view.removerMidia(id, TipoMidia.VIDEO.ordinal());
		assertEquals(0, (int) DadosTeste.JDBC.queryForObject("select count(*) from tb_midia where ci_midia = ?", Integer.class, (int) id));
		assertFalse(DadosTeste.arquivo(TipoMidia.VIDEO, id).exists());
	}

	@Test
	public void atualizaFoto() throws Exception {
		// The test creates no user row for this id; it checks only the photo file.
		long id = DadosTeste.novoId();
		view.atualizarFoto(base64("rosto"), id, TipoUsuario.ALUNO_SEDUC.ordinal());

		File foto = new File(DadosTeste.RAIZ, TipoUsuario.ALUNO_SEDUC.getPathPhoto() + id + ".jpg");
		assertArrayEquals("rosto".getBytes(), Files.readAllBytes(foto.toPath()));
	}

}
