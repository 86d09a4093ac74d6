/*
 * Stores uploaded media and photos: tb_midia rows go through a connection from the
 * DriverManagerDataSource with auto-commit off, and file bytes go under the directory from the
 * "path" property plus a per-type subpath. Each instance method pairs a row change with a file
 * step and commits only after the file step returns, rolling back on any exception. Audio can be
 * written as .wav and converted with the bladeenc command on Linux or with Mp3Encoder on Windows,
 * and the .wav is deleted afterwards. The data source must be set through its setter before any
 * instance method runs.
 */
package br.gov.ce.seduc.luzdosaber.dao;

import br.gov.ce.seduc.luzdosaber.encoder.Mp3Encoder;
import br.gov.ce.seduc.luzdosaber.util.TipoMidia;
import br.gov.ce.seduc.luzdosaber.util.TipoUsuario;
import br.gov.ce.seduc.luzdosaber.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.sound.sampled.UnsupportedAudioFileException;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class UploadDao {
	
	/**
	 * Used by every instance method. A null value makes getConnection throw, and that ends in a
	 * RuntimeException with a null message.
	 */
	private DriverManagerDataSource dataSource;
		
	/**
	 * Renames media id and, when new bytes are given, overwrites its file. A null array changes
	 * only the name. It returns true on success and otherwise throws, so it never returns false.
	 */
	public boolean reGravaMidia(byte[] arquivoDecodificado, Long id, String nome, TipoMidia tipoMidia, boolean isConverterWav) {
		
		Connection conn = null;
		
		try {
			try {
					
				conn = this.dataSource.getConnection();
				// Auto-commit is off so the rename is undone if writing or converting the file
				// fails below.
				conn.setAutoCommit(false);
				
				PreparedStatement pst = conn.prepareStatement("update tb_midia set nm_arquivo = ? where ci_midia = ?");
				pst.setString(1, nome);
				pst.setLong(2, id);
				pst.execute();
				
				if (arquivoDecodificado != null) {
					gravaMidia(arquivoDecodificado, id, tipoMidia, isConverterWav);
				}
				
				conn.commit();
				
				return true;
				
			} catch (SQLException e) {
				if (conn != null) {
					conn.rollback();
				}
				e.printStackTrace();
				throw new RuntimeException("Erro no acesso ao banco de dados.");
			} catch (UnsupportedAudioFileException e) {
				if (conn != null) {
					conn.rollback();
				}
				e.printStackTrace();
				throw new RuntimeException("Formato de \ufffdudio n\ufffdo suportado.");
			} catch (Exception e) {
				if (conn != null) {
					conn.rollback();
				}
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		} catch (SQLException e) {
			// Reached only by an SQLException from rollback or close, since the inner handlers
			// turn every other exception into a RuntimeException.
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		
	}
	
	/**
	 * Inserts a tb_midia row, reads its generated id, writes the file named by that id and returns
	 * the id. The professor goes into one column only, chosen by professorSeduc, and a null
	 * professor leaves both columns NULL.
	 */
	public Long gravaMidia(byte[] arquivoDecodificado, String nome, TipoMidia tipoMidia, Integer professor, boolean professorSeduc, boolean equipeLDS, boolean isConverterWav) {
		
		Connection conn = null;
		Long id = null;
		
		try {
			try {
					
				conn = this.dataSource.getConnection();
				conn.setAutoCommit(false);
		
				PreparedStatement pst = conn.prepareStatement("insert into tb_midia( nm_arquivo, ds_path, tp_midia, fl_cadastro_equipe, cd_professor_sige, cd_professor_externo ) values ( ?, ?, ?, ?, ?, ? )");
				// currval is per session, so it has to run on this same connection after the
				// insert to get the value that insert drew from the sequence.
				PreparedStatement pst2 = conn.prepareStatement("select currval('tb_midia_ci_midia_seq'::regclass) as id");
				
				pst.setString(1, nome);
				pst.setString(2, tipoMidia.getPathWithoutBar());
				// The stored type is the enum ordinal, so reordering the TipoMidia constants
				// changes the codes written from here on.
				pst.setInt(3, tipoMidia.ordinal());
				pst.setBoolean(4, equipeLDS);
				
				// Example: professor 7 with professorSeduc false gives cd_professor_sige NULL and
				// cd_professor_externo 7.
				if (professor == null || !professorSeduc) {
					pst.setNull(5, Types.INTEGER);
				} else {
					pst.setInt(5, professor);
				}
				
				if (professor == null || professorSeduc) {
					pst.setNull(6, Types.INTEGER);
				} else {
					pst.setInt(6, professor);
				}
				
				pst.execute();
				ResultSet rs = pst2.executeQuery();
				if (rs.next()) {
					id = rs.getLong("id");
				}
				
				gravaMidia(arquivoDecodificado, id, tipoMidia, isConverterWav);
				
				conn.commit();
				
				return id;
				
			} catch (SQLException e) {
				if (conn != null) {
					conn.rollback();
				}
				e.printStackTrace();
				throw new RuntimeException("Erro no acesso ao banco de dados.");
			} catch (UnsupportedAudioFileException e) {
				if (conn != null) {
					conn.rollback();
				}
				e.printStackTrace();
				throw new RuntimeException("Formato de \ufffdudio n\ufffdo suportado.");
			} catch (Exception e) {
				if (conn != null) {
					conn.rollback();
				}
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		
	}
	
	/**
	 * Writes the bytes to the path property, plus the type subpath, plus the id, followed by the
	 * type's extension, or by .wav when converting. For example, id 42 with isConverterWav true is
	 * written as that base path followed by 42.wav.
	 */
	public static void gravaMidia(byte[] arquivoDecodificado, Long id, TipoMidia tipo, boolean isConverterWav) throws IOException, UnsupportedAudioFileException {
		
		FileOutputStream out = null;
		File arquivoDestino = null;
		
		try {
			
			// define o path/nome do arquivo de destino
			String path = Util.getValueProperty("path") + tipo.getPath() + id;
			if (isConverterWav) {
				arquivoDestino = new File(path + ".wav");
			} else {
				arquivoDestino = new File(path + tipo.getExtensao());
			}
			// Creates missing parent directories so the first file of a type can be written.
			arquivoDestino.getParentFile().mkdirs();
			
			out = new FileOutputStream(arquivoDestino);
			out.write(arquivoDecodificado, 0, arquivoDecodificado.length);
			
			if (isConverterWav) {
				
				String os = System.getProperty("os.name");
				String arquivo = path + ".wav";
				
				// The converter is picked by the os.name prefix. Any other system throws after the
				// .wav was written, and the finally block then deletes it.
				if (os.startsWith("Linux")) {
					converteArquivo(arquivo);
				} else if (os.startsWith("Windows")) {
					Mp3Encoder.writeFile(arquivo);					
				} else {
					throw new RuntimeException("Convers\u00e3o de arquivo n\u00e3o suportado no SO " + os);
				}
				
			}
			
		} finally {
			if (out != null) {
				out.close();
			}
			// When converting, the .wav is removed whether the conversion succeeded or failed.
			if (isConverterWav && arquivoDestino.exists()) {
				arquivoDestino.delete();
			}
		}
	}

	/**
	 * Writes a photo named by the id plus the IMAGEM extension into the user type's photo
	 * directory, creating that directory when it is missing. I/O failures become a
	 * RuntimeException.
	 */
	public static void gravaFoto(byte[] arquivoDecodificado, TipoUsuario tipo, Long id) {
		FileOutputStream out = null;
		try {
			try {
				File dir = new File(Util.getValueProperty("path")+tipo.getPathPhoto());
				if(!dir.exists()){
					dir.mkdirs();
				}
				
				File arquivoDestino = new File(dir, id + TipoMidia.IMAGEM.getExtensao());
				out = new FileOutputStream(arquivoDestino);
				out.write(arquivoDecodificado, 0, arquivoDecodificado.length);
			} finally {
				if ( out != null ) {
					out.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("N\ufffdo foi poss\ufffdvel gravar a imagem.");
		}
	}
	
	public static void converteArquivo(String nome) throws IOException {
		// The file name must not contain spaces, since exec splits the command on whitespace. An
		// encoder error or an interrupt is thrown as an IOException.
		Process p = Runtime.getRuntime().exec("bladeenc -br 128 " + nome);
		try {
			// waitFor blocks until bladeenc exits, and only exit status 0 counts as success.
			if (p.waitFor() != 0) {
				throw new IOException("Erro na convers\u00e3o do arquivo " + nome);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw new IOException("Convers\u00e3o do arquivo " + nome + " interrompida.");
		}
	}
	
	/**
	 * Deletes the tb_midia row, then the file. The delete commits only if removing the file raised
	 * no exception.
	 */
	public void removeMidia(Long id, TipoMidia tipo) {
		
		Connection conn = null;
		
		try {
			try {
				
				conn = dataSource.getConnection();
				conn.setAutoCommit(false);
		
				PreparedStatement pst = conn.prepareStatement("delete from tb_midia where ci_midia = ? ");
				pst.setLong(1, id);
				pst.execute();
				
				removeMidiaFile(id, tipo);
				
				conn.commit();
				
			} catch (SQLException e) {
				if (conn != null) {
					conn.rollback();
				}
				e.printStackTrace();
				throw new RuntimeException("Erro no acesso ao banco de dados.");
			} catch (Exception e) {
				if (conn != null) {
					conn.rollback();
				}
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage());
		}
		
	}
	
	public static void removeMidiaFile(Long id, TipoMidia tipo) {
		
		// Builds the same name that gravaMidia uses without conversion: path property, type
		// subpath, id and type extension. A missing file is skipped without error.
		String path = Util.getValueProperty("path") + tipo.getPath() + id + tipo.getExtensao();
		
		File file = new File(path);
		
		if (file.exists()) {
			file.delete();
		}
		
	}

	public DriverManagerDataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DriverManagerDataSource dataSource) {
		this.dataSource = dataSource;
	}
	
}
