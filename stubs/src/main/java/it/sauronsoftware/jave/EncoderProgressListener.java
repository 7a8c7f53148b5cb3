/*
 * Stand-in for JAVE 1 (it.sauronsoftware.jave), which no registry serves: only what the project
 * calls, handed on to ws.schild JAVE 3 and its bundled ffmpeg.
 */
package it.sauronsoftware.jave;

public interface EncoderProgressListener {
	void sourceInfo(MultimediaInfo info);

	/** Per mille of the source encoded so far. */
	void progress(int permil);

	void message(String message);
}
