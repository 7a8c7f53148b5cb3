/*
 * Writes three seconds of a 440 Hz tone as a mono 16-bit WAV. It transcodes the WAV to MP3 with
 * offset 0.5 and duration 1.0 and checks that the output lasts about 1000 ms, which shows the cut
 * is in seconds. A missing source makes the call return false rather than throw.
 */
package com.fenreto.commons.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenreto.commons.audio.attribute.CHANNELS;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ws.schild.jave.MultimediaObject;

public class TranscoderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void offsetAndDurationCutTheOutput() throws Exception {
		int rate = 44100;
		// 2 bytes per sample at 44100 samples a second for 3 seconds: 44100 * 2 * 3 = 264600
		// bytes.
		byte[] pcm = new byte[rate * 2 * 3];
		for (int i = 0; i < pcm.length / 2; i++) {
			// Amplitude 8000 stays inside the short range of -32768 to 32767.
			short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
			// Low byte first, matching bigEndian=false in the AudioFormat below.
			pcm[2 * i] = (byte) sample;
			pcm[2 * i + 1] = (byte) (sample >> 8);
		}
		AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
		File source = folder.newFile("tone.wav");
		// Length in frames, rate * 3 = 132300, one frame per 16-bit mono sample.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, rate * 3),
				AudioFileFormat.Type.WAVE, source);
		File target = new File(folder.getRoot(), "cut.mp3");

		assertTrue(Transcoder.AudioTranscoder(source.getPath(), target.getPath(), "libmp3lame", "mp3",
				CHANNELS.MONO, 128000, 44100, 0.5f, 1.0f));
		// MultimediaObject reports milliseconds; the result must be within 100 ms of 1000.
		assertEquals(1000, new MultimediaObject(target).getInfo().getDuration(), 100);
		// The five-argument form with no rates, offset or duration.
		assertFalse(Transcoder.AudioTranscoder(new File(folder.getRoot(), "missing.wav").getPath(),
				target.getPath(), "libmp3lame", "mp3", CHANNELS.MONO));
	}
}
