/*
 * Manages externally registered teachers: password reset by CPF, registration with duplicate
 * checks on CPF, email and RG, and profile updates, all writing through the HibernateTemplate and
 * optionally storing a Base64 photo through UploadService. Passwords are kept as 32-character hex
 * MD5 digests. A reset generates a random eight-digit code, stores its digest and emails the plain
 * code. save and update return validation failures as messages, while reiniciaSenha throws.
 */
package br.gov.ce.seduc.luzdosaber.service;

import br.gov.ce.seduc.luzdosaber.model.Email;
import br.gov.ce.seduc.luzdosaber.model.ProfessorExterno;
import br.gov.ce.seduc.luzdosaber.util.EmailUtil;
import br.gov.ce.seduc.luzdosaber.util.TipoUsuario;
import br.gov.ce.seduc.luzdosaber.util.Util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class UsuarioService {

	private HibernateTemplate manager;
	/**
	 * Created together with this service, so its UploadDao lookup also runs at construction.
	 */
	private UploadService uploadService = new UploadService();

	private EmailUtil emailUtil;

	public UsuarioService() {
		manager = (HibernateTemplate) Util.getBean("entityManager");
		emailUtil = new EmailUtil();
	}

	public EmailUtil getEmailUtil() {
		return emailUtil;
	}

	public void setEmailUtil(EmailUtil emailUtil) {
		this.emailUtil = emailUtil;
	}

	@SuppressWarnings("unchecked")
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { RuntimeException.class, Exception.class })
	public void reiniciaSenha(String cpf) {
		List<ProfessorExterno> prof = (List<ProfessorExterno>) manager.find("from ProfessorExterno where cpf = ?", cpf);

		// An unknown CPF throws under the declared rollback rules; if several rows share the CPF,
		// only the first one is reset.
		if (prof.isEmpty()) {
			throw new RuntimeException("Os dados informados não conferem!");
		}

		final ProfessorExterno p = prof.get(0);
		// nextInt(100000000) gives 0 to 99999999, padded to eight digits, e.g. 4321 becomes
		// 00004321.
		final String chave = String.format("%08d", new SecureRandom().nextInt(100000000));
		// Only the digest is persisted; the plain code goes only into the email built below.
		p.setSenha(md5(chave));
		manager.update(p);

		Email email = new Email();
		email.setUsuario("noreply@mail.example");
		email.setDestino(p.getEmail());
		email.setAssunto("SEDUC-CE - Senha de Acesso ao Luz do Saber");
		email.setMensagem(Email.geraMensagemRedefinicaoSenha(p.getNome(), p.getCpf(), chave));
		emailUtil.enviarEmail(email);
	}

	/**
	 * Hashes the platform-default-charset bytes of senha and renders the digest as unsigned hex.
	 * BigInteger drops leading zero digits, so the loop pads back to 32 characters, e.g. a digest
	 * whose first byte is 0x0a gives 31 hex characters that the loop turns into a string starting
	 * 0a.
	 */
	public static String md5(String senha) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		BigInteger hash = new BigInteger(1, md.digest(senha.getBytes()));
		String sen = hash.toString(16);
		while (sen.length() < 32) {
			sen = "0" + sen;
		}
		return sen;
	}

	@SuppressWarnings("unchecked")
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { RuntimeException.class, Exception.class })
	public String save(ProfessorExterno professorExterno, String arquivoCodificado) {
		// One query fetches every teacher clashing on CPF, email or RG. The checks then run row by
		// row in that order, so the first clashing row decides which message is returned.
		List<ProfessorExterno> lista = (List<ProfessorExterno>) manager.find("from ProfessorExterno where cpf = ? or email = ? or rg = ?",
				professorExterno.getCpf(), professorExterno.getEmail(), professorExterno.getRg());

		if (!lista.isEmpty()) {
			for (ProfessorExterno p : lista) {
				if ((p.getCpf() != null) && p.getCpf().equals(professorExterno.getCpf())) {
					return "O CPF informado já foi cadastrado.";
				}

				if ((p.getEmail() != null) && p.getEmail().equals(professorExterno.getEmail())) {
					return "O Email informado já foi cadastrado.";
				}
				
				if ((p.getRg() != null) && p.getRg().equals(professorExterno.getRg())) {
					return "O RG informado já foi cadastrado.";
				}
			}
		} else {
			// save assigns the generated id that atualizaFoto needs, which is why the photo is
			// stored only after the insert.
			manager.save(professorExterno);

			if (arquivoCodificado != null) {
				uploadService.atualizaFoto(arquivoCodificado, professorExterno.getId(), TipoUsuario.PROFESSOR_EXTERNO);
			}
		}

		// null signals success; a non-null return is the message to show.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { RuntimeException.class, Exception.class })
	public String update(ProfessorExterno professorExterno, String arquivoCodificado) {
		// CPF is left out of the clash query because it is overwritten from the stored row below.
		List<ProfessorExterno> lista = (List<ProfessorExterno>) manager.find("from ProfessorExterno where email = ? or rg = ?",
				professorExterno.getEmail(), professorExterno.getRg());
		
		List<ProfessorExterno> prof = (List<ProfessorExterno>) manager.find("from ProfessorExterno where id = ?", professorExterno.getId());

		if (!lista.isEmpty()) {
			for (ProfessorExterno p : lista) {
				if ((p.getEmail() != null) && p.getEmail().equals(professorExterno.getEmail())) {
					// A row matching on email or RG is a clash only when it belongs to another
					// teacher, so a teacher keeping their own values passes.
					if (!p.getId().equals(professorExterno.getId())) {
						return "O Email informado já está cadastrado.";
					}
				}				
				if ((p.getRg() != null) && p.getRg().equals(professorExterno.getRg())) {
					if (!p.getId().equals(professorExterno.getId())) {
						return "O RG informado já está cadastrado.";
					}
				}
			}
		}
		
		// A null password keeps the stored digest; a non-null value is stored as given, with no
		// hashing here.
		if (professorExterno.getSenha() == null) {
			professorExterno.setSenha(prof.get(0).getSenha());
		}
		
		// CPF always comes from the stored row, so an update never changes it.
		professorExterno.setCpf(prof.get(0).getCpf());

		manager.update(professorExterno);

		if (arquivoCodificado != null) {
			uploadService.atualizaFoto(arquivoCodificado, professorExterno.getId(), TipoUsuario.PROFESSOR_EXTERNO);
		}

		return null;
	}
}
