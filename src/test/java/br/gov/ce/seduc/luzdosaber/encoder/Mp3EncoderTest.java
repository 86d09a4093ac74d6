/*
 * Encodes the generated tone and checks that the MP3 begins with a frame header.
 */
package br.gov.ce.seduc.luzdosaber.encoder;

import static org.junit.Assert.assertEquals;

import br.gov.ce.seduc.luzdosaber.DadosTeste;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class Mp3EncoderTest {

	@Test
	public void escreveOMp3AoLadoDoWav() throws Exception {
		File wav = new File(Files.createTempDirectory("som").toFile(), "7.wav");
		Files.write(wav.toPath(), DadosTeste.wav());

		Mp3Encoder.writeFile(wav.getAbsolutePath());

		byte[] mp3 = Files.readAllBytes(new File(wav.getParentFile(), "7.mp3").toPath());
		assertEquals(0xff, mp3[0] & 0xff);
		// Mask 0xe6 keeps the sync bits and the layer field; 0xe2 means sync set and layer III.
		assertEquals(0xe2, mp3[1] & 0xe6);
	}

}
