/*
 * Downloads one remote image, prints its height and width, and uses Thumbnailator to write a
 * center-cropped PNG named test.png whose box comes from build with a 4 by 3 ratio. Any failure,
 * network or decoding, is caught and printed instead of rethrown.
 */
package com.fenreto.commons;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.geometry.Position;
import net.coobird.thumbnailator.geometry.Positions;

public class _ImageResize {

	public static void main(String[] args) {
		System.out.println("Create file ...");
		new _ImageResize();
		System.out.println("Create file done");
	}
	
	public _ImageResize(){
		try {
			
			URL url = new URL ("http://img.tintuc.vietgiaitri.com/2015/10/25/3-ca-si-9x-nhat-ban-dep-sexy-khi-lam-nguoi-mau-noi-y-2-3e56bf.jpg");
			BufferedImage image =  ImageIO.read(url);
			int height = image.getHeight();
			int width = image.getWidth();
			System.out.println("Height : "  + height);
			System.out.println("Width : " + width);
			Position position = Positions.CENTER;
			
			// For a 1200 by 900 image, ratio 4/3 is above 1, so height stays 900 and width becomes
			// 1200 / 1.333 = 900.
			Size size = build(4,3, width, height);
			Thumbnails.of(new URL ("http://img.tintuc.vietgiaitri.com/2015/10/25/3-ca-si-9x-nhat-ban-dep-sexy-khi-lam-nguoi-mau-noi-y-2-3e56bf.jpg"))
			.size((int)size.getWidth(), (int)size.getHeigh())
			.crop(position)
			.outputFormat("png").toFile("test.png");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class Size{
		private double width;
		private double heigh;
		public double getWidth() {
			return width;
		}
		public void setWidth(double width) {
			this.width = width;
		}
		public double getHeigh() {
			return heigh;
		}
		public void setHeigh(double heigh) {
			this.heigh = heigh;
		}


	}

	/**
	 * Keeps one side and shrinks the other by x/y: a ratio of at most 1 scales the height, a
	 * larger ratio divides the width.
	 */
	private Size build(int x, int y, double  width, double heigh){
		Size size = new Size();
		double ratio = (double)x/y;
		if(ratio <= 1){
			size.setHeigh(heigh*ratio);
			size.setWidth(width);
		}else{
			size.setHeigh(heigh);
			size.setWidth(width/ratio);
		}
		return size;
	}
}
