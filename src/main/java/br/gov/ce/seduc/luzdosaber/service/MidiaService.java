/*
 * Finds the media related to a given media id. A database function returns one row with image,
 * sound, video and XML media ids; these are mapped into a TipoMidia map, and each non-zero id
 * other than the queried one is loaded as a Midia entity through Hibernate. Both templates are set
 * through setters and must be set before use.
 */
package br.gov.ce.seduc.luzdosaber.service;

import br.gov.ce.seduc.luzdosaber.model.Midia;
import br.gov.ce.seduc.luzdosaber.util.TipoMidia;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class MidiaService {

	private JdbcTemplate jdbcTemplate;
	
	private HibernateTemplate entityManager;

	/**
	 * Reads only the current row and does not advance the ResultSet; RowMapperImpl calls it once
	 * per row.
	 */
	public class ResultSetExtractorImpl implements ResultSetExtractor {

	    public Map<TipoMidia, Integer> extractData(ResultSet resultSet) throws SQLException,
	            DataAccessException {
	    	Map<TipoMidia, Integer> midias = new HashMap<TipoMidia, Integer>();
	    	// getInt yields 0 for SQL NULL, which is why listarMidiasRelacionada treats 0 as no
	    	// media.
	    	midias.put(TipoMidia.IMAGEM, resultSet.getInt("cd_midia_imagem"));
	    	midias.put(TipoMidia.SOM, resultSet.getInt("cd_midia_som"));
	    	midias.put(TipoMidia.VIDEO, resultSet.getInt("cd_midia_video"));
	    	midias.put(TipoMidia.XML, resultSet.getInt("cd_midia_xml"));
	    	// YOUTUBE has no column, so it is always null and is skipped when the list is built.
	    	midias.put(TipoMidia.YOUTUBE, null);
	        return midias;
	    }
	}
	
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public HibernateTemplate getEntityManager() {
		return entityManager;
	}

	public void setEntityManager(HibernateTemplate entityManager) {
		this.entityManager = entityManager;
	}

	@SuppressWarnings("rawtypes")
	public class RowMapperImpl implements RowMapper {
	    public Object mapRow(ResultSet resultSet, int row)
	            throws SQLException {
	        ResultSetExtractor resultSetExtractor =
	                new ResultSetExtractorImpl();
	        return resultSetExtractor.extractData(resultSet);
	    }

	}
	
	@SuppressWarnings("unchecked")
	public List<Midia> listarMidiasRelacionada(Integer midia) {
		// queryForObject expects exactly one row from the function; Spring throws if it returns
		// none or several.
		Map<TipoMidia, Integer> midias = (Map<TipoMidia, Integer>) jdbcTemplate.queryForObject("select * from fc_consulta_midia_relacionada(?)", new Object[] {midia}, new RowMapperImpl());
		List<Midia> midiasList = new ArrayList<Midia>();
		
		for (TipoMidia t : TipoMidia.values()) {
			Integer midiaId = midias.get(t);
			
			// Skips absent ids (null or 0) and the queried media itself, in TipoMidia.values()
			// order. For example, for midia 7 and a row of image 7, sound 12, video 0 and xml 0,
			// the result holds only media 12.
			if (midiaId != null && midiaId != 0 && !midiaId.equals(midia)) {
				Midia m = entityManager.get(Midia.class, Long.valueOf(midiaId));
				midiasList.add(m);
			}
		}
		
		return midiasList;
	}
	
	/**
	 * Persists a new Midia and prints both the entity id and the id returned by save to standard
	 * output.
	 */
	public void save(Midia midia) {
		Long id = (Long) entityManager.save(midia);
		System.out.println(midia.getId());
		System.out.println(id);
	}
	
}
