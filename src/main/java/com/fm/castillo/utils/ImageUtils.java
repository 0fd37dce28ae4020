package com.fm.castillo.utils;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fm.castillo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Universal Image Loader options for the app's images, and the down-scaling of a picked picture
 * before it is uploaded.
 */
public class ImageUtils {
	// A picture to upload is scaled to fit 480 x 800 (either way round).
	private static final int SHORT_SIDE = 480;
	private static final int LONG_SIDE = 800;

	/** Thumbnails, icons and avatars: cached, with default_img while loading and on failure. */
	public static DisplayImageOptions getDelOptions() {
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent parts are
		// lost.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** Large pictures: cached, no loading placeholder, scaled to the view, default_img on failure. */
	public static DisplayImageOptions getDelOptions1() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/** The round shop face. */
	public static DisplayImageOptions getRudOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build();
	}

	/** Scales a bitmap down to fit 480 x 800; null gives null. */
	public static Bitmap comp(Bitmap image) {
		if (image == null) {
			return null;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		// The smaller ratio makes both sides fit. For example, 3000x2000 gives min(800/3000,
		// 480/2000) = min(0.267, 0.24) = 0.24, so the result is 720x480.
		float scale = Math.min((float) LONG_SIDE / Math.max(w, h),
				(float) SHORT_SIDE / Math.min(w, h));
		// Never scales up. An image already inside the bounds comes back as the same object.
		if (scale >= 1) {
			return image;
		}
		// Math.max(1, ...) keeps a very thin image from rounding to width or height 0, which
		// createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}

	/**
	 * Decodes a picture file sampled down near 480 x 800, then scaled to fit. A missing or
	 * unreadable file gives null (a cancelled camera leaves no file).
	 */
	public static Bitmap getimage(String srcPath) {
		if (srcPath == null || !new File(srcPath).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the size; no pixels are decoded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		if (opts.outWidth > 0 && opts.outHeight > 0) {
			int longSide = Math.max(opts.outWidth, opts.outHeight);
			int shortSide = Math.min(opts.outWidth, opts.outHeight);
			// Halve while the result stays at least the target size.
			while (longSide / (sample * 2) >= LONG_SIDE && shortSide / (sample * 2) >= SHORT_SIDE) {
				sample *= 2;
			}
		}
		// Fresh options, so inJustDecodeBounds from the first pass does not carry over and this
		// decode returns pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		// decodeFile gives null for a file it cannot decode, and comp passes the null through.
		return comp(BitmapFactory.decodeFile(srcPath, opts));
	}
}
