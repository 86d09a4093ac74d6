/*
 * Writes lessons, activities and media to the database, mostly by calling stored database
 * functions through a CallableStatement callback passed to the JdbcTemplate given at construction.
 * Insert methods that call a function read the first column of the first returned row as a long
 * and return it as the new id. inserirMidiaRelacionada reuses insereMidia: when the related media
 * was not registered by the team it inserts that media first, then links the two ids. Most methods
 * print any failure and rethrow it as a RuntimeException with a fixed message, so callers never
 * see the original exception type.
 */
package br.gov.ce.seduc.luzdosaber.dao;

import br.gov.ce.seduc.luzdosaber.model.Aula;
import br.gov.ce.seduc.luzdosaber.model.Midia;
import br.gov.ce.seduc.luzdosaber.util.TipoMidia;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ExportadorDao {
	
	/**
	 * Set only by the constructor; every database call in this class goes through it.
	 */
	private JdbcTemplate jdbcTemplate;
	private HibernateTemplate manager;
	
	public ExportadorDao(JdbcTemplate jdbcTemplate){
		this.jdbcTemplate = jdbcTemplate;
	}
	
	public HibernateTemplate getManager() {
		return manager;
	}

	public void setManager(HibernateTemplate manager) {
		this.manager = manager;
	}

	/**
	 * Calls fc_inicializa_aulas with the professor, a fixed 1 in the second slot, the seduc flag
	 * and the class. Nothing is caught here, so database errors reach the caller as Spring
	 * DataAccessException.
	 */
	public void restaurarAulas(final Integer professor, final Integer turma, final boolean seduc) {
		String command = "{call fc_inicializa_aulas( ?, ?, ?, ? )}";
		jdbcTemplate.execute(command,	new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement call) throws SQLException, DataAccessException {
				
				call.setInt(1, professor);
				call.setInt(2, 1);
				call.setBoolean(3, seduc);
				call.setInt(4, turma);
				// The Boolean from execute is discarded, since the method returns void.
				return call.execute();
			}
		});

	}
	
	/**
	 * A null professor, turma or perfil throws on unboxing before the function runs.
	 */
	public void removeAula(final Integer professor, final Integer turma, final boolean seduc, final Integer perfil) {
		
		String command = "{call fc_remove_aulas_turma( ?, ?, ?, ? )}";		
		jdbcTemplate.execute(command,	new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement call) throws SQLException, DataAccessException {
				// The binding order here is professor, flag, class, profile, while restaurarAulas
				// binds the class last, so keep each order matched to its own function.
				call.setInt(1, professor);
				call.setBoolean(2, seduc);
				call.setInt(3, turma);				
				call.setInt(4, perfil);
				return call.execute();
			}
		});
	
	}
	
	/**
	 * Inserts an imported lesson through fc_insere_aula_importacao and returns the value that
	 * function yields. Slots 3 and 5 always go as SQL NULL, and only the order in slot 7 may be
	 * absent. Any failure, including a null turma when it is unboxed, surfaces as the
	 * RuntimeException below.
	 */
	public Long insereAula(final Aula aula, final Integer turma) {
		
		String command = "{call fc_insere_aula_importacao(?,?,?,?,?,?,?)}";
		try {
			return (Long) jdbcTemplate.execute(command, new CallableStatementCallback() {
				public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
					cs.setString(1, aula.getNome());
					cs.setInt(2, aula.getProfessorExterno());
					cs.setNull(3, Types.INTEGER);
					cs.setInt(4, turma);					
					cs.setNull(5, Types.INTEGER);
					cs.setInt(6, aula.getPerfil());
										
					if(aula.getOrdem() == null){
						cs.setNull(7, Types.INTEGER);
					}else{
						cs.setInt(7, aula.getOrdem());
					}
					
					// executeQuery is used because the function hands back its value as a result
					// row. The method returns 0 only when the driver gives no result set.
					ResultSet rs = cs.executeQuery();
					Long vl = 0L;
					if (rs != null) {
						rs.next();
						vl = rs.getLong(1);
						rs.close();
					}
					return vl;
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Erro ao inserir as aulas. ");
		}
	}
	
	/**
	 * Esse método chama a funcionalidade de incluir as Mídias Relacionadas.
	 * Este método poderá gerar uma mídia de acordo com o key-value "equipeLDS".
	 * @param midiaId
	 * @param midiaRelacionada
	 * @param professor
	 */
	public void inserirMidiaRelacionada(Integer midiaId, Midia midiaRelacionada, Integer professor){
		
		
		// ci_midia_relacionada takes its column default, so only parent and child ids are bound.
		// For example, midiaId 10 and a related media that ends up with id 42 insert the pair (10,
		// 42).
		String sql = " INSERT INTO tb_midia_relacionada( " +
					" 	ci_midia_relacionada, cd_midia_pai, cd_midia_filho) " +
					" VALUES (default, ?, ?); ";
		
		
		try{
			
			//Se o value do equipeLDS for false, por se tratar do cadastro pelo LDS então uma mídia deverá ser gravada. 
			if(!midiaRelacionada.getEquipeLDS()){
				// The professor is set before the insert because insereMidia binds
				// professorExterno. The id it returns then replaces the media's id, so the link
				// below uses the new row.
				midiaRelacionada.setProfessorExterno(professor);
				midiaRelacionada.setId(insereMidia(midiaRelacionada));
			}
			
			// The related media must have an id by now, either given or set just above.
			jdbcTemplate.update(sql, new Object[]{midiaId, midiaRelacionada.getId().intValue()});
			
		}catch(Exception ex){
			ex.printStackTrace();
			throw new RuntimeException("Ocorreu um erro ao gravar a m\u00eddia relacionada!");
		}
	}

	
	/**
	 * Creates an activity for an existing lesson through fc_cadastra_atividade_sem_estrutura_ordem
	 * and returns the id it yields. A null order is sent as 0, for example null gives 0 and 3
	 * gives 3. A null idAula or modelo throws inside the callback and becomes the
	 * RuntimeException, so the declared checked Exception never escapes.
	 */
	public Long insereAulaModelo(final Long idAula, final Integer modelo, final String nome, final Integer ordemAtividade) throws Exception {
		
		String command = "{call fc_cadastra_atividade_sem_estrutura_ordem(?,?,?,?)}";
		try {
			return (Long) jdbcTemplate.execute(command, new CallableStatementCallback() {
				public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
					cs.setLong(1, idAula.longValue());
					cs.setInt(2, modelo.intValue());
					cs.setString(3, nome);
					cs.setInt(4, ordemAtividade != null ? ordemAtividade.intValue() : 0);
					ResultSet rs = cs.executeQuery();
					Long vl = 0L;
					if (rs != null) {
						rs.next();
						vl = rs.getLong(1);
						rs.close();
					}
					return vl;
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Ocorreu um erro ao gravar a atividade!");
		}
	}
	
	
	/*INICIO DOS METODOS PARA GRAVAR UMA ATIVIDADE COM ESTRUTURA(DE ACORDO COM A SEQUENCIA)*/
	public void limparCirculoDeCultura(final Integer professor, final Boolean profSeduc, final Integer turma, final Integer perfil) {

		// Runs fc_remove_aulas_turma as a select rather than in the call syntax used by
		// removeAula. Each null argument is bound as SQL NULL instead of throwing, so the function
		// itself decides what a missing value means.
		String command = " select fc_remove_aulas_turma( ?, ?, ?, ? );";
		try {
			jdbcTemplate.execute(command, new CallableStatementCallback() {
				public Object doInCallableStatement(CallableStatement cs)throws SQLException, DataAccessException {
					
					if (professor != null) {
						cs.setInt(1, professor);
					} else {
						cs.setNull(1, Types.NULL);
					}
					
					if (profSeduc != null) {
						cs.setBoolean(2, profSeduc);
					} else {
						cs.setNull(2, Types.NULL);
					}
					
					if (turma != null) {
						cs.setInt(3, turma);
					} else {
						cs.setNull(3, Types.NULL);
					}
					
					if (perfil != null) {
						cs.setInt(4, perfil);
					} else {
						cs.setNull(4, Types.NULL);
					}
					
					return cs.execute();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Ocorreu um erro ao gravar a estrutura da atividade!");
		}
	}
	
	/**
	 * Inserts one structure row for an activity model straight into tb_estrutura_aula_modelo. The
	 * id, structure id and order are unboxed, so a null in any of them throws and is rethrown as
	 * the RuntimeException. The four media ids are optional.
	 */
	public void insereAulaModeloEstrutura(final Long idAulaModelo, final Integer idEstruturaModelo, final String valorEstrutura, final Integer ordem, final Long som, final Long imagem, final Long video, final Long xml, final Integer modeloAtividade) throws Exception {

		// The column list puts cd_midia_imagem before cd_midia_som, so slot 5 takes imagem and
		// slot 6 takes som. This is the reverse of the parameter order, which is som then imagem.
		String command = "insert into tb_estrutura_aula_modelo( cd_aula_modelo, cd_estrutura_modelo, ds_valor_estrutura, nr_ordem,cd_midia_imagem, cd_midia_som,cd_midia_video, cd_midia_xml) " +
						 "values ( ?, ?, ?, ?,?,?,?,?)";
		try {
			jdbcTemplate.execute(command, new CallableStatementCallback() {
				public Object doInCallableStatement(CallableStatement cs)throws SQLException, DataAccessException {
					
					cs.setLong(1, idAulaModelo);
					cs.setInt(2, idEstruturaModelo);
					cs.setString(3, valorEstrutura);
					cs.setInt(4, ordem);
										
					if(imagem != null){
						cs.setLong(5, imagem);
					}else{
						cs.setNull(5, Types.NULL);
					}
					
					if (som != null) {
						cs.setLong(6, som);
					} else {
						cs.setNull(6, Types.NULL);
					}
					
					if (video != null) {
						cs.setLong(7, video);
					} else {
						cs.setNull(7, Types.NULL);
					}
					
					if( xml != null ) {
						cs.setLong(8, xml);
					} else {
						cs.setNull(8, Types.NULL);
					}
					
					return cs.execute();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Ocorreu um erro ao gravar a estrutura da atividade!");
		}
	}
	
	/*FIM DOS METODOS PARA GRAVAR UMA ATIVIDADE COM ESTRUTURA(DE ACORDO COM A SEQUENCIA)*/
	
	public Long insereMidia(final Midia m) throws Exception {
		
		// Registers a media row through fc_insere_midia and returns the id read from its result
		// row.
		String command = "{call fc_insere_midia(?,?,?,?,?)}";
		try {
			return (Long) jdbcTemplate.execute(command,	new CallableStatementCallback() {
				public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
					
					cs.setString(1, m.getNome());
					cs.setString(2, m.getPath());
					
					// The type codes are fixed here (IMAGEM 0, SOM 1, VIDEO 2, XML 3) and do not
					// depend on how TipoMidia is declared. A type outside these four leaves slot 3
					// unbound.
					if(m.getTipo().equals(TipoMidia.IMAGEM)){
						cs.setInt(3,  0);
					}else if(m.getTipo().equals(TipoMidia.SOM)){
						cs.setInt(3, 1);
					}else if(m.getTipo().equals(TipoMidia.VIDEO)){
						cs.setInt(3, 2);
					}else if(m.getTipo().equals(TipoMidia.XML)) {
						cs.setInt(3, 3);
					}					
					
					cs.setBoolean(4, m.getEquipeLDS());
					cs.setInt(5, m.getProfessorExterno());
					ResultSet rs = cs.executeQuery();
					Long vl = 0L;
					if (rs != null) {
						rs.next();
						vl = rs.getLong(1);
						rs.close();
					}
					return vl;
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Ocorreu um erro ao gravar a m\u00eddia!");
		}
	}

}
