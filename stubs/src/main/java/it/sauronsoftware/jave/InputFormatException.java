/*
 * Stand-in for JAVE 1 (it.sauronsoftware.jave), which no registry serves: only what the project
 * calls, handed on to ws.schild JAVE 3 and its bundled ffmpeg.
 */
package it.sauronsoftware.jave;

/**
 * The source cannot be decoded.
 */
public class InputFormatException extends EncoderException {
	private static final long serialVersionUID = 1L;

	public InputFormatException(Throwable cause) {
		super(cause);
	}
}
