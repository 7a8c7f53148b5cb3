/*
 * Stand-in for JAVE 1 (it.sauronsoftware.jave), which no registry serves: only what the project
 * calls, handed on to ws.schild JAVE 3 and its bundled ffmpeg.
 */
package it.sauronsoftware.jave;

public class EncoderException extends Exception {
	private static final long serialVersionUID = 1L;

	public EncoderException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
