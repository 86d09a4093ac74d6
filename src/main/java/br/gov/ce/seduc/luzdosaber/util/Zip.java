/*
 * Packs text entries into a zip and extracts a zip into a folder, the two halves that export and
 * import of .lds packages use.
 */
package br.gov.ce.seduc.luzdosaber.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class Zip {

	/**
	 * Extracts every entry of zipFile into folder, which is created when missing.
	 */
	public static void unZip(String zipFile, String folder) throws IOException {
		ZipFile zip;
		try {
			// A file that is not a zip surfaces as an IOException naming it, so callers handle a
			// single exception type.
			zip = new ZipFile(zipFile);
		} catch (ZipException e) {
			throw new IOException("O arquivo " + new File(zipFile).getName() + " não é um pacote válido.", e);
		}
		try {
			File destino = new File(folder);
			destino.mkdirs();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File arquivo = new File(destino, entry.getName());
				if (entry.isDirectory()) {
					arquivo.mkdirs();
					continue;
				}
				// Parents are created for each file because an archive need not list directory
				// entries.
				arquivo.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				try {
					// Existing files are overwritten, so extracting the same package twice works.
					Files.copy(in, arquivo.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * Writes zipFile with one entry a map key, holding its value as UTF-8 text.
	 */
	public static void zip(String zipFile, Map<String, String> arquivos) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			// Entries follow the map's iteration order, which the exporter's LinkedHashMap fixes.
			for (Map.Entry<String, String> arquivo : arquivos.entrySet()) {
				out.putNextEntry(new ZipEntry(arquivo.getKey()));
				out.write(arquivo.getValue().getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		} finally {
			// Closing finishes the archive; without it the zip has no central directory and cannot
			// be read.
			out.close();
		}
	}

}
