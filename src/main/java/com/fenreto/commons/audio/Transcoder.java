package com.fenreto.commons.audio;

import com.fenreto.commons.audio.listener.TranscoderListener;

import it.sauronsoftware.jave.AudioAttributes;
import it.sauronsoftware.jave.Encoder;
import it.sauronsoftware.jave.EncoderException;
import it.sauronsoftware.jave.EncodingAttributes;
import it.sauronsoftware.jave.InputFormatException;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Static wrappers over the JAVE Encoder. Each returns true on success and false after logging any
 * exception; none of them throws.
 */
public class Transcoder {
	private final static Logger log = Logger.getLogger(Transcoder.class);

	/**
	 * Transcode file base on JAVE
	 * 
	 * @param sourcePath path file
	 * @param targetPath path file
	 * @param codec audio codec name
	 * @param format output format name
	 * @param channel number of channels, see CHANNELS
	 * @param bitrate
	 * @param samplingRate
	 * @param ofsets time in second
	 * @param duration time in second
	 * @return
	 */
	public static boolean AudioTranscoder(String sourcePath, String targetPath,
			String codec, String format, int channel, int bitrate,
			int samplingRate, float ofsets, float duration) {

		log.debug(String
				.format("Transcoder::AudioTranscoder [source = %s, target = %s, codec = %s, format = %s, channel = %s, bitrate = %s, samplingRate = %s, ofsets = %s s, duration = %s s]",
						sourcePath, targetPath, codec, format, channel,
						bitrate, samplingRate, ofsets, duration));

		File source = new File(sourcePath);
		File target = new File(targetPath);

		AudioAttributes audio = new AudioAttributes();

		audio.setCodec(codec);
		// JAVE takes the bit rate in bits per second, as in 128000.
		audio.setBitRate(bitrate);
		audio.setChannels(channel);
		audio.setSamplingRate(samplingRate);

		EncodingAttributes attrs = new EncodingAttributes();

		attrs.setFormat(format);
		attrs.setAudioAttributes(audio);

		// negative offset is ignored
		if (ofsets >= 0) {
			attrs.setOffset(ofsets);
		}

		// default time duration 0 == full time
		if (duration > 0) {
			// A negative duration also falls through, so the whole source is encoded.
			attrs.setDuration(duration);
		}

		Encoder encoder = new Encoder();

		try {
			encoder.encode(source, target, attrs, new TranscoderListener());
			log.debug("Transcoder::AudioTranscoder > Trancode successfully !");
			return true;
		} catch (IllegalArgumentException e) {
			log.error(e.toString());
		} catch (InputFormatException e) {
			log.error(e.toString());
		} catch (EncoderException e) {
			log.error(e.toString());
		} catch (Exception e) {
			log.error(e.toString());

		}

		return false;
	}

	/**
	 * Transcode file base on JAVE
	 * 
	 * @param sourcePath path file
	 * @param targetPath path file
	 * @param codec audio codec name
	 * @param format output format name
	 * @param channel number of channels, see CHANNELS
	 * @param bitrate
	 * @param samplingRate
	 * @return
	 */
	public static boolean AudioTranscoder(String sourcePath, String targetPath,
			String codec, String format, int channel, int bitrate,
			int samplingRate) {

		// Same as the full overload, but it never sets an offset or duration, so the whole file is
		// encoded.
		log.debug(String
				.format("Transcoder::AudioTranscoder [source = %s, target = %s, codec = %s, format = %s, channel = %s, bitrate = %s, samplingRate = %s]",
						sourcePath, targetPath, codec, format, channel,
						bitrate, samplingRate));
		File source = new File(sourcePath);
		File target = new File(targetPath);

		AudioAttributes audio = new AudioAttributes();

		audio.setCodec(codec);
		audio.setBitRate(bitrate);
		audio.setChannels(channel);
		audio.setSamplingRate(samplingRate);

		EncodingAttributes attrs = new EncodingAttributes();

		attrs.setFormat(format);
		attrs.setAudioAttributes(audio);

		Encoder encoder = new Encoder();

		try {
			encoder.encode(source, target, attrs, new TranscoderListener());
			log.debug("Transcoder::AudioTranscoder > Trancode successfully !");
			return true;
		} catch (IllegalArgumentException e) {
			log.error(e.toString());
		} catch (InputFormatException e) {
			log.error(e.toString());
		} catch (EncoderException e) {
			log.error(e.toString());
		} catch (Exception e) {
			log.error(e.toString());
		}

		return false;
	}

	/**
	 * Transcode file base on JAVE
	 * 
	 * @param sourcePath path file
	 * @param targetPath path file
	 * @param codec audio codec name
	 * @param format output format name
	 * @param channel number of channels, see CHANNELS
	 * @return
	 */
	public static boolean AudioTranscoder(String sourcePath, String targetPath,
			String codec, String format, int channel) {

		// Leaves bit rate and sampling rate unset, so the encoder chooses them.
		log.debug(String
				.format("Transcoder::AudioTranscoder [source = %s, target = %s, codec = %s, format = %s, channel = %s]",
						sourcePath, targetPath, codec, format, channel));

		File source = new File(sourcePath);
		File target = new File(targetPath);

		AudioAttributes audio = new AudioAttributes();

		audio.setCodec(codec);
		audio.setChannels(channel);

		EncodingAttributes attrs = new EncodingAttributes();

		attrs.setFormat(format);
		attrs.setAudioAttributes(audio);

		Encoder encoder = new Encoder();

		try {
			encoder.encode(source, target, attrs, new TranscoderListener());
			log.debug("Transcoder::AudioTranscoder > Trancode successfully !");
			return true;
		} catch (IllegalArgumentException e) {
			log.error(e.toString());
		} catch (InputFormatException e) {
			log.error(e.toString());
		} catch (EncoderException e) {
			log.error(e.toString());
		} catch (Exception e) {
			log.error(e.toString());
		}

		return false;

	}
}
