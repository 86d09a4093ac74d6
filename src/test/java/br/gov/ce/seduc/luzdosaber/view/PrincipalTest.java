/*
 * Runs Principal's generic query and command methods against the test database. A query returns
 * its rows as maps keyed by column label, and execute reports success or failure as a boolean.
 */
package br.gov.ce.seduc.luzdosaber.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.ce.seduc.luzdosaber.DadosTeste;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PrincipalTest {

	private Principal principal = new Principal();

	@Test
	public void consultaResponde() {
		List<Map<String, Object>> linhas = principal.consultaGenerica("select 1 as x");
		assertEquals(1, linhas.size());
		assertEquals(1, linhas.get(0).get("x"));
	}

	@Test
	public void executaComandos() {
		// A fresh id in the name keeps the row unique across runs, so the count that follows is
		// exactly 1.
		String nome = "lds" + DadosTeste.novoId();
		assertTrue(principal.execute("insert into tb_modelo_atividade (nm_modelo_atividade) values ('" + nome + "')"));
		assertEquals(1, principal.consultaGenerica("select * from tb_modelo_atividade where nm_modelo_atividade = '" + nome + "'").size());
		// A statement on a missing table gives false rather than an exception.
		assertFalse(principal.execute("insert into tabela_inexistente values (1)"));
	}

}
