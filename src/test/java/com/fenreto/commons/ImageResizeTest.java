/*
 * Checks that constructing _ImageResize writes test.png as a 600 by 600 image from an 800 by 600
 * JPEG source. A JVM-wide http handler serves the source from memory, so the test needs no network
 * access.
 */
package com.fenreto.commons;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageResizeTest {

	@Test
	public void imageIsCroppedToFourByThree() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank 800 by 600 JPEG; only its size matters to the asserts.
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		final byte[] bytes = jpeg.toByteArray();
		// Every http URL of this JVM is answered in-process with the generated JPEG.
		URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				return new URLConnection(url) {
					@Override
					public void connect() {
					}

					@Override
					public InputStream getInputStream() {
						return new ByteArrayInputStream(bytes);
					}
				};
			}
		});
		// Relative to the working directory; the finally block deletes it even when an assert
		// fails.
		File png = new File("test.png");
		try {
			// The constructor does the whole fetch, resize and write; the test relies only on the
			// file it leaves behind.
			new _ImageResize();
			BufferedImage image = ImageIO.read(png);
			assertEquals(600, image.getWidth());
			assertEquals(600, image.getHeight());
		} finally {
			png.delete();
		}
	}
}
