/*
 * Stand-in for JAVE 1 (it.sauronsoftware.jave), which no registry serves: only what the project
 * calls, handed on to ws.schild JAVE 3 and its bundled ffmpeg.
 */
package it.sauronsoftware.jave;

import java.io.File;

import ws.schild.jave.MultimediaObject;

public class Encoder {

	/**
	 * Encodes source into target, reporting the source's info and the progress to listener.
	 */
	public void encode(File source, File target, EncodingAttributes attributes,
			final EncoderProgressListener listener) throws IllegalArgumentException,
			InputFormatException, EncoderException {
		// A null listener is accepted by JAVE 1 but throws NullPointerException here once JAVE 3
		// reports source info or progress.
		ws.schild.jave.progress.EncoderProgressListener progress = new ws.schild.jave.progress.EncoderProgressListener() {
			@Override
			public void sourceInfo(ws.schild.jave.info.MultimediaInfo info) {
				listener.sourceInfo(new MultimediaInfo(info));
			}

			@Override
			public void progress(int permil) {
				listener.progress(permil);
			}

			@Override
			public void message(String message) {
				listener.message(message);
			}
		};
		try {
			new ws.schild.jave.Encoder().encode(new MultimediaObject(source), target, attributes, progress);
		} catch (ws.schild.jave.InputFormatException e) {
			throw new InputFormatException(e);
		} catch (ws.schild.jave.EncoderException e) {
			throw new EncoderException(e);
		}
	}
}
