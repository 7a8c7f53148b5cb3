/*
 * Logs the callbacks the JAVE encoder makes while it transcodes. These are the encoder's output
 * messages, its percent progress, and a short description of the source's audio stream, or of its
 * video stream when it has no audio.
 */
package com.fenreto.commons.audio.listener;

import it.sauronsoftware.jave.EncoderProgressListener;
import it.sauronsoftware.jave.MultimediaInfo;

import org.apache.log4j.Logger;

/**
 * Listener transcoder 
 * 
 *
 */
public class TranscoderListener implements EncoderProgressListener {

    /**
     * Each instance holds this field, but log4j returns the same logger for the same class name.
     */
    private final Logger log = Logger.getLogger(TranscoderListener.class);

    @Override
    public void message(String output) {
        log.info("TranscoderListener:: > #Ouput target");
        log.info(output);

    }

    @Override
    public void progress(int percent) {
        log.info("TranscoderListener:: > #Ouput process");
        log.info(percent);
    }

    @Override
    public void sourceInfo(MultimediaInfo information) {
        log.info("TranscoderListener:: > #Input source");

        // Audio is checked first, so a source with both streams logs only its audio details.
        if (information.getAudio() != null) {
            log.info(String.format("Audio format[Decoder = %s, BitRate = %s Kb/s, SamplingRate = %s Hz, Channel = %s]",
                    information.getAudio().getDecoder(),
                    information.getAudio().getBitRate(),
                    information.getAudio().getSamplingRate(),
                    information.getAudio().getChannels()
            ));
        } else if(information.getVideo() != null){
            log.info(String.format("Audio format[Decoder = %s, BitRate = %s b/s, FrameRate = %s]",
                    information.getVideo().getDecoder(),
                    information.getVideo().getBitRate(),
                    information.getVideo().getFrameRate()
            ));
        } else {
            // Reached when the probe reports neither an audio nor a video stream.
            log.warn("TranscoderListener:: > UNKOWN FORMAT SOURCE");
        }

    }

}
