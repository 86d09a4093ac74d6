/*
 * Tests UsuarioView's teacher sign-up, update and password recovery against the test database. A
 * GreenMail SMTP server is started before each test and stopped after it to catch outgoing mail.
 * cadastra fixes every field except CPF, email, RG and photo, so the tests vary only the fields
 * checked for duplicates. The view answers null on success and a message string otherwise. Every
 * CPF is built from a fresh id, so data from earlier runs never collides.
 */
package br.gov.ce.seduc.luzdosaber.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.ce.seduc.luzdosaber.DadosTeste;
import br.gov.ce.seduc.luzdosaber.util.TipoUsuario;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UsuarioViewTest {

	private UsuarioView view = new UsuarioView();

	private GreenMail smtp;

	@Before
	public void iniciaSmtp() {
		// ServerSetupTest.SMTP listens on GreenMail's test port 3025, so mail reaches this server
		// only if the view sends to that port.
		smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
	}

	@After
	public void paraSmtp() {
		smtp.stop();
	}

	private static String cpf() {
		// Zero-pads to 11 digits; id 42 gives "00000000042", while a longer id keeps all its
		// digits.
		return String.format("%011d", DadosTeste.novoId());
	}

	private String cadastra(String cpf, String email, String rg, String foto) {
		// The birth date goes in as dd-MM-yyyy. cadastraComFoto shows "15-03-1980" stored as
		// 1980-03-15 and 'F' stored as "F".
		return view.cadastrarProfessor(cpf, email, 2, 5, "15-03-1980", "Maria", rg, "senha", 'F', foto);
	}

	private static Map<String, Object> professor(String cpf) {
		return DadosTeste.JDBC.queryForMap("select * from tb_professor_externo where nr_cpf = ?", cpf);
	}

	@Test
	public void cadastraComFoto() throws Exception {
		String cpf = cpf();
		// A null result means the sign-up succeeded; the Base64 photo ends up as
		// ci_professor_externo.jpg under the external professor photo path.
		assertNull(cadastra(cpf, cpf + "@mail.example", "rg" + cpf, Base64.getEncoder().encodeToString("foto".getBytes())));

		Map<String, Object> p = professor(cpf);
		assertEquals("Maria", p.get("nm_professor_externo"));
		assertEquals(java.sql.Date.valueOf("1980-03-15"), p.get("dt_nascimento"));
		assertEquals("F", p.get("fl_sexo"));
		File foto = new File(DadosTeste.RAIZ, TipoUsuario.PROFESSOR_EXTERNO.getPathPhoto() + p.get("ci_professor_externo") + ".jpg");
		assertArrayEquals("foto".getBytes(), Files.readAllBytes(foto.toPath()));
	}

	@Test
	public void atualizaMantendoCpfESenha() {
		String cpf = cpf();
		cadastra(cpf, cpf + "@mail.example", "rg" + cpf, null);
		long id = ((Number) professor(cpf).get("ci_professor_externo")).longValue();

		// A null password leaves the stored "senha" in place, and the row is still found by its
		// old CPF, which the update does not take.
		assertNull(view.atualizarProfessor(id, "novo" + cpf + "@mail.example", 3, 6, "01-01-1981", "Maria José", "rg" + cpf, null, 'F', null));
		Map<String, Object> p = professor(cpf);
		assertEquals("Maria José", p.get("nm_professor_externo"));
		assertEquals("novo" + cpf + "@mail.example", p.get("ds_email"));
		assertEquals("senha", p.get("ds_senha"));
	}

	@Test
	public void recusaDadosDeOutroProfessor() {
		String cpf = cpf();
		String outro = cpf();
		cadastra(cpf, cpf + "@mail.example", "rg" + cpf, null);
		cadastra(outro, outro + "@mail.example", "rg" + outro, null);

		// Each attempt repeats exactly one field of the first teacher, in turn the CPF, the email
		// and the RG. Each gets its own sign-up message worded "já foi cadastrado".
		assertEquals("O CPF informado já foi cadastrado.", cadastra(cpf, "x" + cpf + "@mail.example", "x" + cpf, null));
		assertEquals("O Email informado já foi cadastrado.", cadastra(cpf(), cpf + "@mail.example", "y" + cpf, null));
		assertEquals("O RG informado já foi cadastrado.", cadastra(cpf(), "z" + cpf + "@mail.example", "rg" + cpf, null));

		long id = ((Number) professor(outro).get("ci_professor_externo")).longValue();
		// Updating the second teacher with the first one's email, and then with the first one's
		// RG, is refused. The update messages are worded "já está cadastrado".
		assertEquals("O Email informado já está cadastrado.", view.atualizarProfessor(id, cpf + "@mail.example", 2, 5, "15-03-1980", "Ana", "rg" + outro, null, 'F', null));
		assertEquals("O RG informado já está cadastrado.", view.atualizarProfessor(id, outro + "@mail.example", 2, 5, "15-03-1980", "Ana", "rg" + cpf, null, 'F', null));
	}

	@Test
	public void recuperaSenhaPorEmail() throws Exception {
		String cpf = cpf();
		cadastra(cpf, cpf + "@mail.example", "rg" + cpf, null);

		assertTrue(view.recuperarSenha(cpf).startsWith("Em instantes você receberá um email"));
		MimeMessage[] mensagens = smtp.getReceivedMessages();
		assertEquals(1, mensagens.length);
		assertEquals(cpf + "@mail.example", mensagens[0].getAllRecipients()[0].toString());
		// Reads the mail body as text and takes the first run of non-space characters after "senha
		// temporária é: ".
		Matcher chave = Pattern.compile("senha temporária é: (\\S+)").matcher(mensagens[0].getContent().toString());
		assertTrue(chave.find());
		// The temporary password must not be the first three CPF digits followed by the birth
		// year, for example "000" plus "1980".
		assertNotEquals(cpf.substring(0, 3) + "1980", chave.group(1));
		// BigInteger drops leading zeros, so %032x pads the digest back to 32 lowercase hex digits
		// before it is compared with ds_senha.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(chave.group(1).getBytes())));
		assertEquals(md5, professor(cpf).get("ds_senha"));
	}

	@Test
	public void cpfDesconhecido() {
		// An unknown 12-character CPF yields an answer starting with "Erro:" and sends no mail.
		assertTrue(view.recuperarSenha("99999999999x").startsWith("Erro:"));
		assertEquals(0, smtp.getReceivedMessages().length);
	}

}
