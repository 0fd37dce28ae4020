package com.fm.castillo.http;

import java.io.File;

/**
 * A small cache bound to one folder, in the manner of ASimpleCache's ACache. Only the binding is
 * used so far, so that is all there is.
 */
public class DataCache {
	private File cacheDir;

	private DataCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * The cache bound to cacheDir, whose folder is made when possible. It runs in
	 * Application.onCreate, so missing or read-only storage must not make it throw.
	 */
	public static DataCache get(File cacheDir) {
		// A null cacheDir also lands in the catch and yields a cache bound to null.
		try {
			if (!cacheDir.exists()) {
				// The result of mkdirs is ignored, so the cache is returned even when the folder
				// could not be made.
				cacheDir.mkdirs();
			}
		} catch (Exception e) {
		}
		return new DataCache(cacheDir);
	}
}
