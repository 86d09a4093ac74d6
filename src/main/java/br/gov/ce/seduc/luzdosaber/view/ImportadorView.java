/*
 * Backs a JSF page that imports lessons from an uploaded .lds file for the teacher, class and
 * profile given as request parameters when the bean is built. upload keeps at most one pending
 * file. importar checks that file's schema and profile, then unpacks it into aulas for profile LER
 * or into aulasModelo for any other profile, where the page can show entries with selection flags.
 * importarAtividades then sends the selected entries to ExportadorService.importaAulas. importar
 * must run first, because it sets perfilSelecionado and uploadedFile. Every outcome is reported as
 * a FacesMessage.
 */
package br.gov.ce.seduc.luzdosaber.view;

import br.gov.ce.seduc.luzdosaber.model.Aula;
import br.gov.ce.seduc.luzdosaber.model.AulaModelo;
import br.gov.ce.seduc.luzdosaber.model.Config;
import br.gov.ce.seduc.luzdosaber.model.Perfil;
import br.gov.ce.seduc.luzdosaber.service.ExportadorService;
import br.gov.ce.seduc.luzdosaber.service.ImportadorService;
import br.gov.ce.seduc.luzdosaber.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;
import javax.servlet.http.HttpServletRequest;

import org.richfaces.event.UploadEvent;
import org.richfaces.model.UploadItem;

public class ImportadorView implements Serializable {

	private static final long serialVersionUID = -4320195406043792657L;

	/**
	 * Set to false when importarAtividades ends, whether the import succeeded or not; the page
	 * reads it through isActive.
	 */
	private boolean active = true;

	private ExportadorService service = new ExportadorService();
	
	private ImportadorService importadorService = new ImportadorService();

	/**
	 * Pending upload list. upload keeps it to at most one item, and importar empties it once the
	 * schema and profile checks pass.
	 */
	private ArrayList<UploadItem> arquivo = new ArrayList<UploadItem>();

	/**
	 * Kept as the raw request parameter strings and parsed with Integer.parseInt only when used,
	 * so a missing or non-numeric value fails at that point.
	 */
	private String professor;
	private String turma;
	private String perfil;
	/**
	 * After importar, only one of these holds unpacked data: aulas for LER, aulasModelo otherwise.
	 * The other is reset to an empty model.
	 */
	private DataModel aulasModelo = new ListDataModel();
	private DataModel aulas = new ListDataModel();
	
	/**
	 * The file last taken by importar. It is kept after arquivo is cleared so that
	 * importarAtividades can read the file again.
	 */
	private UploadItem uploadedFile;
	
	/**
	 * Null until importar reaches the unpacking step; importarAtividades refuses to run while it
	 * is null.
	 */
	private Perfil perfilSelecionado;
	
	public DataModel getAulasModelo() {
		return this.aulasModelo;
	}

	public void setAulasModelo(DataModel aulasModelo) {
		this.aulasModelo = aulasModelo;
	}

	public DataModel getAulas() {
		return this.aulas;
	}

	public void setAulas(DataModel aulas) {
		this.aulas = aulas;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Reads the parameters of the request that creates the bean, so a FacesContext must be active
	 * at construction.
	 */
	public ImportadorView() {
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
					.getRequest();
		this.setProfessor(request.getParameter("professor"));
		this.setTurma(request.getParameter("turma"));
		this.setPerfil(request.getParameter("perfil"));
	}

	public void importarAulas(ActionEvent event) {
		try {
			if (this.arquivo.isEmpty()) {
				this.addMessage("Selecione um arquivo com a extensão exp.");
			} else {
				UploadItem ui = this.arquivo.get(0);				
				// Compares the last four characters of the name, case-sensitively, e.g.
				// "aulas.lds" yields ".lds".
				if (ui.getFileName().substring(ui.getFileName().length() - 4, ui.getFileName().length()).equals(".lds")) {
					System.out.println("Importando...");
					
					this.addMessage("Importação realizada com sucesso.");
							
					System.out.println("Importado! professor: " + this.professor + ", turma: " + this.turma + ", perfil: " + this.perfil);
				} else
					this.addMessageErro("Arquivo inválido. Selecione um arquivo com a extensão lds.");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();

			// Runtime exceptions show their own message; checked exceptions show a generic one.
			this.addMessageErro(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();

			this.addMessageErro("Não foi possível importar as aulas.");
		}
	}

	/**
	 * Runs the checks in order and stops with a message at the first one that fails. The pending
	 * list is cleared only after the schema and profile checks pass, even if unpacking then fails.
	 */
	public void importar(ActionEvent evt) {		
		if (!this.arquivo.isEmpty()) {
			this.uploadedFile = this.arquivo.get(0);
			
			try {
				//verifica se o arquivo é do mesmo perfil e do mesmo software (lds)
				Config config = importadorService.getPerfil(this.uploadedFile.getFile());
				// Rejects files whose schema differs from the SCHEMA property.
				if (!Util.SCHEMA.equals(config.getSchema())) {
					addMessage("Não é permitido importar atividades de outro software!");
					return;
				} else {
					// The file's profile code must equal the page's perfil. Otherwise the message
					// says where the file belongs, e.g. code 5 on a page with perfil 3 points to
					// the Karaokê menu. A code outside 1..5 produces an empty message.
					if (config.getPerfilAulas().intValue() != Integer.parseInt(this.perfil)) {
						String msg = "";
						if (config.getPerfilAulas().intValue() == 1 || config.getPerfilAulas().intValue() == 2) {
							msg = "Este arquivo só pode ser importado no menu \"Ler\" na aba \"Módulo 1\" ou \"Módulo 2\"";
						} else if (config.getPerfilAulas().intValue() == 3) {
							msg = "Este arquivo só pode ser importado no menu \"Começar\" na aba \"Aprendendo a usar o computador\"";
						} else if (config.getPerfilAulas().intValue() == 4) {
							msg = "Este arquivo só pode ser importado no menu \"Começar\" na aba \"Círculos de cultura\"";
						} else if (config.getPerfilAulas().intValue() == 5) {
							msg = "Este arquivo só pode ser importado no menu \"Karaokê\"";
						}					
						addMessage(msg);
						return;
					}
				}
			} catch (Exception e) {
				// Any failure above, including a missing or non-numeric perfil parameter, shows
				// the exception's message and keeps the pending file.
				addMessage(e.getMessage());
				return;
			}					
			if (this.uploadedFile.getFileName().substring(this.uploadedFile.getFileName().length() - 4, this.uploadedFile.getFileName().length()).equals(".lds")) {
				try {
					// LER lessons are unpacked into aulas. Every other profile is unpacked as
					// models into aulasModelo. The unused model is replaced with an empty one so
					// rows from an earlier import disappear.
					if (Perfil.getByValue(Integer.parseInt(this.perfil)) == Perfil.LER) {
						this.perfilSelecionado = Perfil.LER;
						this.aulas = new ListDataModel(this.importadorService.descompactarAulas(this.uploadedFile.getFile()));
						this.aulasModelo = new ListDataModel();
					} else {
						this.perfilSelecionado = Perfil.getByValue(Integer.parseInt(this.perfil));
						this.aulasModelo = new ListDataModel(this.importadorService.descompactar(this.uploadedFile.getFile()));
						this.aulas = new ListDataModel();
					}					
				} catch (Exception e) {
					// perfilSelecionado may already be set by this point, while both models keep
					// their previous contents.
					addMessage("Ocorreu um erro ao descompactar o arquivo");
				}
			}			
			this.arquivo = new ArrayList<UploadItem>();
			System.out.println(this.arquivo.size());
		} else {
			// With no file, both tables are emptied, but perfilSelecionado and uploadedFile keep
			// any earlier values.
			this.addMessage("Selecione um arquivo com a extensão .lds.");
			this.aulasModelo = new ListDataModel();
			this.aulas = new ListDataModel();
		}		
	}
	
	public void importarAtividades(ActionEvent evt) {
		if (this.perfilSelecionado == null) {
			this.addMessage("Selecione um arquivo com a extensão .lds.");
			return;
		}
		List<AulaModelo> aulaModeloList = new ArrayList<AulaModelo>(); 
		// Only the list that matches perfilSelecionado is iterated; importar reset the other one,
		// and it is not read.
		List<AulaModelo> aulaModeloDataModel = (List<AulaModelo>) this.aulasModelo.getWrappedData(); 
		List<Aula> aulasList = new ArrayList<Aula>();
		List<Aula> aulaDataModel = (List<Aula>) this.aulas.getWrappedData();
		if (this.perfilSelecionado == Perfil.LER) {			
			for (Aula aula : aulaDataModel) {
				if (aula.isSelecionado())
					aulasList.add(aula);
			}	
			//adiciona todas as aulas caso não tenha sido selecionado
			if (aulasList.isEmpty()) { 
				aulasList.addAll(aulaDataModel);
			}
		} else {			
			// Unlike LER, there is no fallback here: if nothing is selected, an empty model list
			// goes to the service.
			for (AulaModelo a : aulaModeloDataModel) {
				if (a.isSelecionado())
					aulaModeloList.add(a);
			}
		}
		try {		
			if (this.uploadedFile.getFileName().substring(this.uploadedFile.getFileName().length() - 4, this.uploadedFile.getFileName().length()).equals(".lds")) {
				if (this.perfilSelecionado == Perfil.LER) {
					// LER passes the lesson list with null for the models; other profiles pass the
					// model list with null for the lessons.
					service.importaAulas(this.uploadedFile.getFile(), Integer.parseInt(this.professor), Integer.parseInt(this.turma), 
							Integer.parseInt(this.perfil), null, aulasList);
				} else {
					service.importaAulas(this.uploadedFile.getFile(), Integer.parseInt(this.professor), Integer.parseInt(this.turma), 
							Integer.parseInt(this.perfil), aulaModeloList, null);
				}
				this.addMessage("Importação realizada com sucesso.");
				System.out.println("Importado! professor: " + this.professor + ", turma: " + this.turma + ", perfil: " + this.perfil);
			} else
				this.addMessageErro("Arquivo inválido. Selecione um arquivo com a extensão lds.");			
		} catch (Exception e) {
			e.printStackTrace();

			this.addMessageErro(e.getMessage());			
		}
		// Reached on success and on failure alike.
		this.active = false;
	}

	/**
	 * Replaces any earlier pending file, so only the newest upload is kept.
	 */
	public void upload(UploadEvent event) {
		if (!this.arquivo.isEmpty())
			this.arquivo.clear();
		this.arquivo.add(event.getUploadItem());
	}

	public void excluirArquivo(ActionEvent event) {
		System.out.println("clear....");
		this.arquivo.clear();
	}

	/**
	 * The message has no client id, so it is global to the page; summary and detail carry the same
	 * text.
	 */
	public void addMessage(String msg) {
		FacesContext.getCurrentInstance().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg));
	}

	public void addMessageErro(String msg) {
		FacesContext.getCurrentInstance().addMessage(
				null, new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg)); 
	}

	public String getProfessor() {
		return professor;
	}

	public void setProfessor(String professor) {
		this.professor = professor;
	}	
	
	public String getTurma() {
		return turma;
	}

	public void setTurma(String turma) {
		this.turma = turma;
	}	
	
	public void setPerfil(String perfil) {
		this.perfil = perfil;
	}	
	
	public String getPerfil() {
		return perfil;
	}

	/**
	 * @return the importadorService
	 */
	public ImportadorService getImportadorService() {
		return importadorService;
	}

	/**
	 * @param importadorService the importadorService to set
	 */
	public void setImportadorService(ImportadorService importadorService) {
		this.importadorService = importadorService;
	}
}
