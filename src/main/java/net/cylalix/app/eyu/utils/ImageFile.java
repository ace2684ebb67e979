package net.cylalix.app.eyu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * An image file: decoded down to a pixel budget, and written back within a byte budget.
 */
public class ImageFile {
	private final String path;

	/** For writing only. */
	public ImageFile() {
		this(null);
	}

	public ImageFile(String path) {
		this.path = path;
	}

	/** Decodes with the smallest power-of-two sample that keeps at most maxNumOfPixels (-1: no limit). */
	public Bitmap getBitmapSample(int minSideLength, int maxNumOfPixels) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int sample = 1;
		while (maxNumOfPixels > 0 && (long) (opt.outWidth / sample) * (opt.outHeight / sample) > maxNumOfPixels) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opt);
	}

	/** Writes bmp to out, lowering the quality until it fits maxSize bytes (or quality 10). */
	public void writeBitmapToFile(Bitmap bmp, String out, Bitmap.CompressFormat format, int maxSize) {
		if (bmp == null) {
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 100;
		do {
			bytes.reset();
			bmp.compress(format, quality, bytes);
			quality -= 10;
		} while (bytes.size() > maxSize && quality >= 10);
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bytes.writeTo(fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
