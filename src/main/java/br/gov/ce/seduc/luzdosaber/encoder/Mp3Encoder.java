/*
 * Streams a WAV file through a LAME encoder into an MP3 beside it, reading PCM in chunks sized by
 * the encoder and writing each encoded chunk as it comes.
 */
package br.gov.ce.seduc.luzdosaber.encoder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Encodes a WAV file as MP3 at 128 kbit/s, writing name.mp3 beside name.wav.
 */
public class Mp3Encoder {

	public static void writeFile(String wavPath) throws IOException, UnsupportedAudioFileException {
		// Swaps the text after the last dot, so /tmp/x/7.wav becomes /tmp/x/7.mp3; a path with no
		// dot throws here.
		String mp3Path = wavPath.substring(0, wavPath.lastIndexOf('.')) + ".mp3";
		AudioInputStream in = AudioSystem.getAudioInputStream(new File(wavPath));
		OutputStream out = new FileOutputStream(mp3Path);
		LameEncoder encoder = new LameEncoder(in.getFormat(), 128, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
		try {
			byte[] pcm = new byte[encoder.getPCMBufferSize()];
			byte[] mp3 = new byte[encoder.getMP3BufferSize()];
			int lidos;
			while ((lidos = in.read(pcm)) > 0) {
				out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, lidos, mp3));
			}
			// Flushes the frames the encoder still holds; without this the tail of the audio is
			// lost.
			out.write(mp3, 0, encoder.encodeFinish(mp3));
		} finally {
			encoder.close();
			out.close();
			in.close();
		}
	}

}
