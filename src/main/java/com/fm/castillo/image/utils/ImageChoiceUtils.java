package com.fm.castillo.image.utils;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fm.castillo.constants.Constant;

/**
 * Starts the camera (request 1001) or a single album pick (request 1002) for the calling
 * activity, whose onActivityResult takes the picture. It remembers the camera's output file
 * across that round trip.
 */
public class ImageChoiceUtils {
	/**
	 * One shared instance, so the path saved before the camera starts can still be read when the
	 * result comes back in the same process.
	 */
	private static ImageChoiceUtils instance;
	private String stringUrl;

	public static synchronized ImageChoiceUtils getInstance() {
		if (instance == null) {
			instance = new ImageChoiceUtils();
		}
		return instance;
	}

	/** The camera writes to a new file under /castillo/cache; ctx must be an Activity. */
	public void getImageFromCamera(Context ctx) {
		File dir = new File(Environment.getExternalStorageDirectory() + Constant.CACHE_IMAGE_PATH);
		// The result is not read; mkdirs also returns false when the folder already exists.
		dir.mkdirs();
		// The millisecond time names the file, e.g. 1457316000000.jpg, so each shot gets a new
		// file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// Saved before the camera starts, because with EXTRA_OUTPUT the result intent may carry no
		// data to locate the picture.
		stringUrl = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		((Activity) ctx).startActivityForResult(intent, 1001);
	}

	/** The picked image's Uri comes back as the result's data; ctx must be an Activity. */
	public void getImageFromAlbum(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) ctx).startActivityForResult(intent, 1002);
	}

	/** The absolute path of the last camera output file. */
	public String getStringUrl() {
		return stringUrl;
	}
}
