package com.fm.qiniudemo.utils;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

import android.graphics.Bitmap;

import com.fm.castillo.constants.Urls;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

/**
 * Uploads a bitmap as a JPEG to Qiniu under a given key with a given upload token. The SDK
 * answers on the main thread, so the listener is called there.
 */
public class QiniuUploadUitls {
	private static QiniuUploadUitls instance;
	private UploadManager uploadManager;

	private QiniuUploadUitls() {
		// When Urls.UPLOAD is null the manager uses the SDK's default configuration.
		if (Urls.UPLOAD != null) {
			// The castillo.server setting points uploads at that server.
			Zone zone = new Zone(new ServiceAddress(Urls.UPLOAD), new ServiceAddress(Urls.UPLOAD));
			uploadManager = new UploadManager(new Configuration.Builder().zone(zone).build());
		} else {
			uploadManager = new UploadManager();
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one manager. The manager reads
	 * Urls.UPLOAD once, so a later change to it is not seen.
	 */
	public static synchronized QiniuUploadUitls getInstance() {
		if (instance == null) {
			instance = new QiniuUploadUitls();
		}
		return instance;
	}

	public void uploadImage(Bitmap bitmap, String key, String token,
			final QiniuUploadUitlsListener listener) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The upload is always a JPEG at quality 80, whatever the bitmap came from.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// No upload options are passed, so nothing reports progress and onProgress is never called
		// from here.
		uploadManager.put(out.toByteArray(), key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {
					// The key is passed on, not a URL, even though the parameter is named fileUrl.
					listener.onSucess(key);
				} else {
					listener.onError(info.statusCode, info.error);
				}
			}
		}, null);
	}

	public interface QiniuUploadUitlsListener {
		void onSucess(String fileUrl);

		void onError(int errorCode, String msg);

		void onProgress(int progress);
	}
}
