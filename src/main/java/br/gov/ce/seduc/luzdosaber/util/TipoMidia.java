/*
 * Maps each media kind to the folder where its files are stored and to the file suffix used for
 * it. The folders are read from the properties file through Util on every call.
 */
package br.gov.ce.seduc.luzdosaber.util;

public enum TipoMidia {
	IMAGEM, SOM, VIDEO, XML, METAINFO, YOUTUBE;

	public String getPath() {
		if (IMAGEM.equals(this))
			return Util.getValueProperty("path_img");
		else if (SOM.equals(this))
			return Util.getValueProperty("path_snd");
		else if (VIDEO.equals(this))
			return Util.getValueProperty("path_mov");
		else if (XML.equals(this))
			return Util.getValueProperty("path_xml");

		// METAINFO and YOUTUBE have no folder key, so they get null here; for suffixes, YOUTUBE
		// gets an empty string and METAINFO gets null.
		return null;
	}
	
	public String getPathWithoutBar() {
		String path = getPath();
		
		// Only one leading slash is removed, e.g. "/img/" becomes "img/"; a null path passes
		// through unchanged.
		if (path != null && path.startsWith("/")) {
			path = path.substring(1);
		}
		
		return path;
	}

	public String getExtensao() {
		if (IMAGEM.equals(this))
			return ".jpg";
		else if (SOM.equals(this))
			return ".mp3";
		else if (VIDEO.equals(this))
			return ".flv";
		else if (XML.equals(this))
			return ".xml";
		else if (YOUTUBE.equals(this))
			return "";
		else
			return null;
	}
}
