/*
 * Stand-in for JAVE 1 (it.sauronsoftware.jave), which no registry serves: only what the project
 * calls, handed on to ws.schild JAVE 3 and its bundled ffmpeg.
 */
package it.sauronsoftware.jave;

/**
 * Output format, audio attributes, offset and duration (seconds) of an encoding.
 */
public class EncodingAttributes extends ws.schild.jave.encode.EncodingAttributes {
	private static final long serialVersionUID = 1L;

	public void setFormat(String format) {
		setOutputFormat(format);
	}
}
