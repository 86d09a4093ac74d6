/*
 * Passes the client's SQL straight to a JdbcTemplate, which must be set through the setter before
 * either method runs. A query answers one map per row. A failing statement prints its stack trace
 * and answers false.
 */
package br.gov.ce.seduc.luzdosaber.dao;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs the SQL that the client sends: a query answers its rows as column to value maps, a
 * statement answers whether it ran.
 */
public class GenericDao {

	private JdbcTemplate jdbcTemplate;

	public List<Map<String, Object>> consultaGenerica(String sql) {
		return jdbcTemplate.queryForList(sql);
	}

	public Boolean execute(String sql) {
		try {
			jdbcTemplate.execute(sql);
			return true;
		} catch (DataAccessException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

}
