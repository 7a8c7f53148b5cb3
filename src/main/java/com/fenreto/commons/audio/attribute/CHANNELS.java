/*
 * Channel counts to pass as the channel argument of Transcoder.
 */
package com.fenreto.commons.audio.attribute;

/**
 * Properties audio channels
 * 
 *
 */
public class CHANNELS {
    public static final int MONO    = 1;
    public static final int STEREO  = 2;
    
}
