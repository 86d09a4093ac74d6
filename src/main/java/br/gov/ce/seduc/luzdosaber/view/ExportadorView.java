/*
 * Forwards a lesson export request to ExportadorService, always passing false as the third
 * argument and returning the service's string.
 */
package br.gov.ce.seduc.luzdosaber.view;

import br.gov.ce.seduc.luzdosaber.service.ExportadorService;

public class ExportadorView {

	private static final long serialVersionUID = -4320195406043792657L;
	
	private ExportadorService service = new ExportadorService();

	
	public String exportarAulas(Integer professor, Integer turma, Integer perfil, String ids) {
		return service.criaExportador(professor, turma, false, perfil, ids);
	}

}
