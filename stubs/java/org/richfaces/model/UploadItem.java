/*
 * Stand-in for RichFaces 3.3's UploadItem, which no package registry reached here serves: a file
 * sent through the fileUpload component, kept on disk under the name it was sent with.
 */
package org.richfaces.model;

import java.io.File;
import java.io.Serializable;

public class UploadItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String fileName;
	private final File file;

	public UploadItem(String fileName, File file) {
		this.fileName = fileName;
		this.file = file;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

}
