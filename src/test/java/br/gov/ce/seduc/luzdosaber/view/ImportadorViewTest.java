/*
 * Tests the import page's bean through a mocked FacesContext. Each test builds a request that
 * carries the professor, turma and perfil parameters and installs the mock as the current
 * instance. It then creates the bean, feeds it files through upload events and reads back the
 * FacesMessages the bean added with a null client id. The first test takes one package through
 * upload, import and activity import. The second sends four unusable inputs in turn and checks the
 * message for each, in order. The current instance is cleared after every test so a mocked context
 * never reaches the next one.
 */
package br.gov.ce.seduc.luzdosaber.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.gov.ce.seduc.luzdosaber.DadosTeste;
import br.gov.ce.seduc.luzdosaber.model.Config;
import br.gov.ce.seduc.luzdosaber.util.Zip;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import org.junit.After;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.richfaces.event.UploadEvent;
import org.richfaces.model.UploadItem;
import org.springframework.mock.web.MockHttpServletRequest;

public class ImportadorViewTest {

	/** Opens FacesContext.setCurrentInstance to the test. */
	abstract static class Contexto extends FacesContext {
		/**
		 * Passing null, as limpa does, removes the current instance for the calling thread.
		 */
		static void atual(FacesContext contexto) {
			setCurrentInstance(contexto);
		}
	}

	/**
	 * JUnit makes a new test instance per test, so each test gets its own mock. Within one test,
	 * every message the bean adds accumulates on it until mensagens reads them all.
	 */
	private FacesContext faces = mock(FacesContext.class);

	/** The page's bean as JSF makes it for "importador.jsf?professor=P&turma=T&perfil=N". */
	private ImportadorView abre(int professor, int turma, int perfil) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("professor", String.valueOf(professor));
		request.addParameter("turma", String.valueOf(turma));
		request.addParameter("perfil", String.valueOf(perfil));
		ExternalContext externo = mock(ExternalContext.class);
		when(externo.getRequest()).thenReturn(request);
		when(faces.getExternalContext()).thenReturn(externo);
		// The context is installed before the bean is built, so a constructor that reads
		// FacesContext.getCurrentInstance already sees these three parameters.
		Contexto.atual(faces);
		return new ImportadorView();
	}

	private static void envia(ImportadorView view, File arquivo) {
		// The component is a bare mock, and the item carries the file's own name, so the bean sees
		// for example "aulas.txt" in the last rejection case.
		view.upload(new UploadEvent(mock(UIComponent.class), new UploadItem(arquivo.getName(), arquivo)));
	}

	private List<String> mensagens() {
		ArgumentCaptor<FacesMessage> mensagem = ArgumentCaptor.forClass(FacesMessage.class);
		// atLeast(0) lets the verify pass even when nothing was added, so the captor simply
		// collects every summary; isNull() keeps only messages added with a null client id.
		verify(faces, atLeast(0)).addMessage(isNull(), mensagem.capture());
		List<String> textos = new ArrayList<String>();
		for (FacesMessage m : mensagem.getAllValues()) {
			textos.add(m.getSummary());
		}
		return textos;
	}

	@After
	public void limpa() {
		Contexto.atual(null);
	}

	@Test
	public void importaAsAulasDoPacoteNaTurma() throws Exception {
		// The first element of what exporta returns is the package file that gets uploaded.
		File pacote = (File) DadosTeste.exporta(1, false)[0];
		int professor = DadosTeste.novoId();
		int turma = DadosTeste.novoId();
		ImportadorView view = abre(professor, turma, 1);

		envia(view, pacote);
		// importar takes the event as null; after it the table model must list exactly one lesson,
		// and only then are the activities imported.
		view.importar(null);
		assertEquals(1, view.getAulas().getRowCount());
		view.importarAtividades(null);

		assertEquals(Collections.singletonList("Importação realizada com sucesso."), mensagens());
		assertFalse(view.isActive());
		// The import links the class row to the professor id passed in the request, in
		// cd_professor_externo.
		assertEquals(professor, DadosTeste.turma(turma).get("cd_professor_externo"));
	}

	@Test
	public void recusaPacotesQueNaoServem() throws Exception {
		ImportadorView view = abre(DadosTeste.novoId(), DadosTeste.novoId(), 1);
		// Calling importar before any upload gives the first expected message, which asks for a
		// .lds file.
		view.importar(null);

		envia(view, (File) DadosTeste.exporta(3, true)[0]);
		view.importar(null);

		// Builds a .lds zip whose only entry is config.xml, an XStream list holding one Config
		// with schema "outro"; it produces the third message, about another software.
		Config config = new Config();
		config.setSchema("outro");
		config.setPerfilAulas(1);
		File outro = new File(Files.createTempDirectory("pacote").toFile(), "outro.lds");
		Zip.zip(outro.getAbsolutePath(), Collections.singletonMap("config.xml", new XStream().toXML(new ArrayList<Config>(Collections.singletonList(config)))));
		envia(view, outro);
		view.importar(null);

		// A plain text file that is no zip at all; its name appears in the fourth message.
		File texto = new File(outro.getParentFile(), "aulas.txt");
		Files.write(texto.toPath(), "texto".getBytes());
		envia(view, texto);
		view.importar(null);

		assertEquals(java.util.Arrays.asList("Selecione um arquivo com a extensão .lds.",
				"Este arquivo só pode ser importado no menu \"Começar\" na aba \"Aprendendo a usar o computador\"",
				"Não é permitido importar atividades de outro software!",
				"O arquivo aulas.txt não é um pacote válido."), mensagens());
		// After four rejections the row count is -1, so none of the attempts left lessons to list.
		assertEquals(-1, view.getAulas().getRowCount());
	}

}
