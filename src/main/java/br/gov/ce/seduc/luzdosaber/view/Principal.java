/*
 * Passes raw SQL text to the genericDao Spring bean. It returns query rows as a list of maps, or
 * the Boolean result of an execute call.
 */
package br.gov.ce.seduc.luzdosaber.view;

import br.gov.ce.seduc.luzdosaber.dao.GenericDao;
import br.gov.ce.seduc.luzdosaber.util.Util;

import java.util.List;
import java.util.Map;

public class Principal {

	private GenericDao dao = (GenericDao) Util.getBean("genericDao");
	
	public List<Map<String, Object>> consultaGenerica(String sql) {		
		return dao.consultaGenerica(sql);
	}
	
	public Boolean execute(String sql) {
		return dao.execute(sql);
	}
}
