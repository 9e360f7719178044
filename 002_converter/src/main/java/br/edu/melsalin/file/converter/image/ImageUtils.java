package br.edu.melsalin.file.converter.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtils {

	private ImageUtils() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Images that ImageIO cannot decode, such as a CMYK JPEG, throw IIOException.
	 */
	public static BufferedImage readImage(File file) throws IOException {
		return ImageIO.read(file);
	}

}
