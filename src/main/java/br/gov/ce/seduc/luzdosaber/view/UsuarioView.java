/*
 * Turns account requests into UsuarioService calls: a password reset by CPF, and creating or
 * updating a ProfessorExterno built from flat arguments. Every exception is caught and its stack
 * trace printed, and a fixed text starting with "Erro:" is returned. Callers therefore always
 * receive a string and must inspect it to tell success from failure.
 */
package br.gov.ce.seduc.luzdosaber.view;

import br.gov.ce.seduc.luzdosaber.model.ProfessorExterno;
import br.gov.ce.seduc.luzdosaber.service.UsuarioService;

import java.text.SimpleDateFormat;

public class UsuarioView {

	private UsuarioService usuarioService = new UsuarioService();
	
	public String recuperarSenha(String cpf) {
		try {
			// The confirmation text is returned only if this call completes without throwing.
			usuarioService.reiniciaSenha(cpf);
			
			return "Em instantes você receberá um email com uma senha temporária e com informações para alteração da senha.";
		} catch (Exception ex) {
			ex.printStackTrace();
			
			return "Erro: Ocorreu um problema durante a recuperação da senha. Tente novamente mais tarde ou contate o administrador do sistema. ";
		}
	}
	
	public String cadastrarProfessor(String cpf, String email, Integer escolaridade,
			Integer localidade, String nascimento, String nome, String rg, String senha, Character sexo, String arquivoCodificado) {
		try {
			ProfessorExterno p = new ProfessorExterno();
			p.setCpf(cpf);
			p.setEmail(email);
			p.setEscolaridade(escolaridade);
			p.setLocalidade(localidade);
			// The birth date must be day-month-year with hyphens, e.g. "05-03-1990". A null or
			// differently formatted value throws and returns the error text.
			p.setNascimento(new SimpleDateFormat("dd-MM-yyyy").parse(nascimento));
			p.setNome(nome);
			p.setRg(rg);
			p.setSenha(senha);
			p.setSexo(sexo);
			
			// On success, the service's own string is passed straight back to the caller.
			return usuarioService.save(p, arquivoCodificado);
		} catch (Exception e) {
			e.printStackTrace();
			
			return "Erro: Ocorreu um problema durante o cadastro do professor. Verifique os dados informados ou contate o administrador do sistema. ";
		}
	}
	
	public String atualizarProfessor(Long id, String email, Integer escolaridade,
			Integer localidade, String nascimento, String nome, String rg, String senha, Character sexo, String arquivoCodificado) {
		try {
			ProfessorExterno p = new ProfessorExterno();			
			// The update sets the id but never the CPF, so the object passed to update carries no
			// CPF.
			p.setId(id);
			p.setEmail(email);
			p.setEscolaridade(escolaridade);
			p.setLocalidade(localidade);
			p.setNascimento(new SimpleDateFormat("dd-MM-yyyy").parse(nascimento));
			p.setNome(nome);
			p.setRg(rg);
			p.setSenha(senha);
			p.setSexo(sexo);
			
			return usuarioService.update(p, arquivoCodificado);
		} catch (Exception e) {
			e.printStackTrace();
			
			return "Erro: Ocorreu um problema durante a atualização do professor. Verifique os dados informados ou contate o administrador do sistema. ";
		}
	}

	/**
	 * @return the usuarioService
	 */
	public UsuarioService getUsuarioService() {
		return usuarioService;
	}

	/**
	 * @param usuarioService the usuarioService to set
	 */
	public void setUsuarioService(UsuarioService usuarioService) {
		this.usuarioService = usuarioService;
	}	
	
}
