/*
 * Holds one message for EmailUtil, which sends usuario as sender, destino as recipient, assunto as
 * subject and mensagem as body.
 */
package br.gov.ce.seduc.luzdosaber.model;

public class Email {

	private String usuario;

	private String destino;

	private String assunto;

	private String mensagem;

	/**
	 * Builds the password reset text by plain concatenation, so a null argument shows up as the
	 * word null; paragraphs are split by blank lines.
	 */
	public static String geraMensagemRedefinicaoSenha(String nome, String cpf, String chave) {
		return "Olá, " + nome + ".\n\n"
				+ "Recebemos um pedido de recuperação da senha de acesso ao Luz do Saber para o CPF " + cpf + ".\n\n"
				+ "Sua senha temporária é: " + chave + "\n\n"
				+ "Entre no Luz do Saber com o seu CPF e esta senha e altere-a em seguida no seu cadastro de professor.";
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getDestino() {
		return destino;
	}

	public void setDestino(String destino) {
		this.destino = destino;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

}
