/*
 * Configures log4j from an XML file it keeps watching, then converts a source file to mono 128
 * kbps 44.1 kHz mp3; offset 0 and duration 0 mean the whole track.
 */
package com.fenreto.commons.audio;

import org.apache.log4j.xml.DOMConfigurator;

public class Test {
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        DOMConfigurator.configureAndWatch("./config/log4j.xml");
        String source = "source.WMA";
        String target = "dest.mp3";
        String codec = "libmp3lame";
        String format = "mp3";
        int channels = 1;
        int bitrate = 128000;
        int samplingRate = 44100;
        Transcoder.AudioTranscoder(source, target, codec, format, channels, bitrate, samplingRate, 0, 0);
    }
}
