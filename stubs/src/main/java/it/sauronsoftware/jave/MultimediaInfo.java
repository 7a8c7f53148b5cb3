/*
 * Stand-in for JAVE 1 (it.sauronsoftware.jave), which no registry serves: only what the project
 * calls, handed on to ws.schild JAVE 3 and its bundled ffmpeg.
 */
package it.sauronsoftware.jave;

import ws.schild.jave.info.AudioInfo;
import ws.schild.jave.info.VideoInfo;

/**
 * What the encoder read of the source: its audio and video streams, each null when absent.
 */
public class MultimediaInfo {
	private final ws.schild.jave.info.MultimediaInfo info;

	MultimediaInfo(ws.schild.jave.info.MultimediaInfo info) {
		this.info = info;
	}

	/**
	 * Returns JAVE 3's ws.schild AudioInfo, not JAVE 1's it.sauronsoftware.jave.AudioInfo, and
	 * getVideo does the same for video.
	 */
	public AudioInfo getAudio() {
		return info.getAudio();
	}

	public VideoInfo getVideo() {
		return info.getVideo();
	}
}
