/*
 * Converts integer codes from the client into TipoMidia and TipoUsuario values and forwards
 * encoded file content to UploadService. Results are returned as strings.
 */
package br.gov.ce.seduc.luzdosaber.view;

import br.gov.ce.seduc.luzdosaber.service.UploadService;
import br.gov.ce.seduc.luzdosaber.util.TipoMidia;
import br.gov.ce.seduc.luzdosaber.util.TipoUsuario;

public class UploadView {

	private UploadService uploadService = new UploadService();
	
	public String gravar(String arquivoCodificado, String nome, Integer tipoMidia, Integer professor, Boolean professorSeduc, Boolean equipeLDS) {
		// tipoMidia is the enum ordinal, e.g. 0 is IMAGEM and 2 is VIDEO. A code outside 0..5
		// throws ArrayIndexOutOfBoundsException, and reordering the enum changes what every client
		// code means.
		Long id = uploadService.grava(arquivoCodificado, nome, TipoMidia.values()[tipoMidia], professor, professorSeduc, equipeLDS, false);
		// A null id becomes the text "null".
		return String.valueOf(id);
	}
	
	public String reGravar(String arquivoCodificado, Long id, String nome, Integer tipoMidia) {
		boolean result = uploadService.reGrava(arquivoCodificado, id, nome, TipoMidia.values()[tipoMidia], false);
		return String.valueOf(result);
	}
	
	public String gravarMicrofone(String arquivoCodificado, String nome, Integer tipoMidia, Integer professor, Boolean professorSeduc, Boolean equipeLDS) {
		// Identical to gravar except for the final true flag, which is the only difference between
		// the plain and microphone paths.
		Long id = uploadService.grava(arquivoCodificado, nome, TipoMidia.values()[tipoMidia], professor, professorSeduc, equipeLDS, true);
		return String.valueOf(id);
	}
	
	public String reGravarMicrofone(String arquivoCodificado, Long id, String nome, Integer tipoMidia) {
		boolean result = uploadService.reGrava(arquivoCodificado, id, nome, TipoMidia.values()[tipoMidia], true);
		return String.valueOf(result);
	}
	
	public void removerMidia(Long id, Integer tipoMidia) {
		uploadService.removeMidia(id, TipoMidia.values()[tipoMidia]);
	}
	
	public void atualizarFoto(String arquivoCodificado, Long id, Integer tipoUsuario) {
		// tipoUsuario is the ordinal in declaration order, from 0 for ALUNO_SEDUC to 4 for
		// ADMINISTRADOR.
		uploadService.atualizaFoto(arquivoCodificado, id, TipoUsuario.values()[tipoUsuario]);
	}

	/**
	 * @return the uploadService
	 */
	public UploadService getUploadService() {
		return uploadService;
	}

	/**
	 * @param uploadService the uploadService to set
	 */
	public void setUploadService(UploadService uploadService) {
		this.uploadService = uploadService;
	}	
	
}
