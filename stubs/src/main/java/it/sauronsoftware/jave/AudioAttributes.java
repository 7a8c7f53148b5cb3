/*
 * Stand-in for JAVE 1 (it.sauronsoftware.jave), which no registry serves: only what the project
 * calls, handed on to ws.schild JAVE 3 and its bundled ffmpeg.
 */
package it.sauronsoftware.jave;

/**
 * Codec, bit rate, channels and sampling rate of the output audio.
 */
public class AudioAttributes extends ws.schild.jave.encode.AudioAttributes {
	private static final long serialVersionUID = 1L;
}
