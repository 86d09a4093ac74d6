/*
 * Maps each user kind to the folder for its photos, read from the properties file on every call.
 */
package br.gov.ce.seduc.luzdosaber.util;

public enum TipoUsuario {
	ALUNO_SEDUC, ALUNO_EXTERNO, PROFESSOR_SEDUC, PROFESSOR_EXTERNO, ADMINISTRADOR;

	public String getPathPhoto() {
		// ADMINISTRADOR has no photo folder key and falls through to null.
		if (equals(ALUNO_SEDUC))
			return Util.getValueProperty("path_photo_aluno_seduc");
		else if (equals(PROFESSOR_SEDUC))
			return Util.getValueProperty("path_photo_professor_seduc");
		else if (equals(ALUNO_EXTERNO))
			return Util.getValueProperty("path_photo_aluno_externo");
		else if (equals(PROFESSOR_EXTERNO))
			return Util.getValueProperty("path_photo_professor_externo");
		else
			return null;
	}

}
