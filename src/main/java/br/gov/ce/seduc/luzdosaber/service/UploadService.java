/*
 * Decodes Base64 file content sent by clients and hands the bytes to UploadDao to store, replace
 * or remove media and to store user photos.
 */
package br.gov.ce.seduc.luzdosaber.service;

import br.gov.ce.seduc.luzdosaber.dao.UploadDao;
import br.gov.ce.seduc.luzdosaber.util.TipoMidia;
import br.gov.ce.seduc.luzdosaber.util.TipoUsuario;
import br.gov.ce.seduc.luzdosaber.util.Util;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

public class UploadService {

	private UploadDao dao;
		
	public UploadService() {
		dao = (UploadDao) Util.getBean("uploadDao");
	}
	
	public Long grava(String arquivoCodificado, String nome, TipoMidia tipo, Integer professor, Boolean professorSeduc, Boolean equipeLDS, boolean isConverteWav) {
		// Null flags count as false before they reach the DAO.
		if (equipeLDS == null) {
			equipeLDS = false;
		}
		
		if (professorSeduc == null) {
			professorSeduc = false;
		}
		
		byte[] bArq = Base64.decode(arquivoCodificado);
		return dao.gravaMidia(bArq, nome, tipo, professor, professorSeduc, equipeLDS, isConverteWav);
	}

	public boolean reGrava(String arquivoCodificado, Long id, String nome, TipoMidia tipo, boolean isConverteWav) {
		byte[] bArq = null;
		// An empty string is not decoded: the DAO receives null bytes together with the other
		// fields.
		if (!arquivoCodificado.equals("")) {
			bArq = Base64.decode(arquivoCodificado);
		}
		return dao.reGravaMidia(bArq, id, nome, tipo, isConverteWav);
	}

	public void removeMidia(Long id, TipoMidia tipo) {
		dao.removeMidia(id, tipo);
	}
	
	public void atualizaFoto(String arquivoCodificado, Long id, TipoUsuario tipo) {
		byte[] bArq = Base64.decode(arquivoCodificado);
		// gravaFoto is called on the UploadDao class, not on the dao instance.
		UploadDao.gravaFoto(bArq, tipo, id);
	}
}
