/*
 * Base class for the app's screens: it hides the soft keyboard when a tap lands outside the
 * focused EditText, fills a shared title bar, and runs a pick-and-upload flow for photos.
 * showPhoto stores the caller's context, preview view, handler and mode in fields, then wires a
 * popup whose listeners start the camera, the album or the multi-select picker. Results arrive in
 * onActivityResult and are decoded into bitmaps. Each bitmap goes through getToken, whose
 * per-request handler calls loadToQiNiu, and each successful upload reports its generated name to
 * the caller's handler. showPhoto must run before the popup or any result is used.
 */
package com.fm.castillo;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fm.castillo.bean.BaseBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.image.utils.ImageChoiceUtils;
import com.fm.castillo.photo.aibum.PhotoAlbumActivity;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.PopWindowUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.qiniudemo.utils.QiniuUploadUitls;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BaseActivity extends FragmentActivity {
	private InputMethodManager inputManager; // 软键盘管理类
	/**
	 * Created lazily by the camera and album listeners; the camera branch of onActivityResult
	 * reads its stored path, so that branch depends on cameraListener having run first.
	 */
	private ImageChoiceUtils imagetils;
	private Context mContext;
	private ImageView iv_face;
	private SpotsDialog dialog;
	/**
	 * Caller's handler from showPhoto; loadToQiNiu gives up when it is null and otherwise posts
	 * one message per finished upload.
	 */
	private Handler handler;
	private PopWindowUtils poputil;
	private SharePutils sp;
	/**
	 * Mode passed to showPhoto: 0 means a single pick with a preview in iv_face, and any other
	 * value picks several and is handed to the picker as its "count" extra.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before any setContentView call in subclasses, since a window feature cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only for touches that the window's views did not consume, so a down touch on
		// empty space also closes the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a down touch the keyboard is closed first if needed, then normal dispatch runs; other
		// actions go to the window and fall back to onTouchEvent when no view takes them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch lies outside its rectangle in
	 * the window; edges count as outside because the checks are strict. Example: a 200 by 50 field
	 * at (20, 100) keeps the keyboard for x = 100, y = 120 but hides it for x = 20.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	// 用于显示内容是在资源里的文字
	public void showToast(int content) {
		Toast.makeText(getBaseContext(), getResources().getString(content),
				Toast.LENGTH_SHORT).show();
	}

	// 用于显示内容是个字符串
	public void showToast(String content) {
		Toast.makeText(getBaseContext(), content, Toast.LENGTH_SHORT).show();
	}

	// 去其它的Activity
	public void gotoOtherActivity(Class<?> cls, int from) {
		Intent intent = new Intent(getApplicationContext(), cls);
		intent.putExtra("from", from);
		startActivity(intent);
	}

	// 添加title,左侧图片是默认的
	public void initTitle(String title, String right, OnClickListener action) {
		// Needs a layout with iv_titleback as an ImageView plus tv_title and tv_titleoper;
		// initTitle1 casts the same id to TextView, so a layout suits only one of the two.
		ImageView iv_titleback = (ImageView) findViewById(R.id.iv_titleback);
		iv_titleback.setImageResource(R.drawable.back);
		iv_titleback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		TextView tv_titleoper = (TextView) findViewById(R.id.tv_titleoper);
		tv_titleoper.setText(right);
		tv_titleoper.setOnClickListener(action);
	}

	public void initTitle1(boolean hasPic, String title, String content,
			OnClickListener action) {
		TextView tv_back = (TextView) findViewById(R.id.iv_titleback);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_titleoper = (TextView) findViewById(R.id.tv_titleoper);
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_back.setText("返回");
		tv_title.setText(title);
		if (hasPic) {
			Drawable drable = getResources().getDrawable(R.drawable.back);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first or the icon would not show.
			drable.setBounds(0, 0, drable.getMinimumWidth(),
					drable.getMinimumHeight());
			tv_back.setCompoundDrawables(drable, null, null, null);
		}
		tv_titleoper.setText(content);
		tv_titleoper.setOnClickListener(action);
	}

	/**
	 * Later listeners and the upload path read these fields, so a second call sends every later
	 * result to the new view and handler.
	 */
	public void showPhoto(Context context, ImageView iv_photo, Handler handler,
			int type) {
		mContext = context;
		iv_face = iv_photo;
		this.handler = handler;
		poputil = PopWindowUtils.getInstance();
		poputil.initWindow(context, iv_photo);
		count = type;
		if (type == 0) {
			poputil.setPopwindowListener(cameraListener, albumListener);
		} else {
			poputil.setPopwindowListener(cameraListener, multiAlbumListener);
		}
	}

	View.OnClickListener cameraListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (imagetils == null)
				imagetils = ImageChoiceUtils.getInstance();
			poputil.pop.dismiss();
			imagetils.getImageFromCamera(mContext);
		}
	};

	View.OnClickListener albumListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (imagetils == null)
				imagetils = ImageChoiceUtils.getInstance();
			poputil.pop.dismiss();
			imagetils.getImageFromAlbum(mContext);
		}
	};

	View.OnClickListener multiAlbumListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (sp == null) {
				sp = SharePutils.getInstance();
			}
			// Starts a fresh comma-joined list so the "picPaths" value saved by appentUrl covers
			// only the pictures of this pick.
			paths = "";
			poputil.pop.dismiss();
			Intent intent = new Intent(mContext, PhotoAlbumActivity.class);
			intent.putExtra("count", count);
			// Request code 1003 is what onActivityResult matches to read the returned "paths"
			// list.
			startActivityForResult(intent, 1003);
		}
	};

	/**
	 * Grows by one entry per token request: two uploads named a and b give
	 * ",delos-merchant:a,delos-merchant:b", with the leading comma kept.
	 */
	private String paths = "";

	/**
	 * 1001 is the camera, 1002 a single album pick and 1003 the multi-select picker. A cancelled
	 * camera or pick (any result but RESULT_OK) does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 相机回调
		case 1001:
			// Every branch swallows its exceptions, so a missing path, extra or stream ends the
			// branch silently.
			try {
				String picUrl = imagetils.getStringUrl();
				setAndgetImage(picUrl);
			} catch (Exception e) {

			}
			break;
		case 1002:
			try {
				setAndgetImage(data);
			} catch (Exception e) {

			}
			break;
		case 1003:
			try {

				@SuppressWarnings("unchecked")
				List<String> paths = (List<String>) data
						.getSerializableExtra("paths");
				setAndgetImage(paths);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; flipped, missing or unknown
	 * orientations and unreadable files all give 0.
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按照某个角度进行旋转
	 * 
	 * @param bm
	 *            需要旋转的图片
	 * @param degree
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// Returns a rotated copy and recycles the source, so callers must stop using bm
		// afterwards. When memory runs out, or when createBitmap returns the source itself, as it
		// can for a 0 degree turn, bm is returned and left alive.
		Bitmap returnBm = null;

		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	/** 从相册获取 */
	private void setAndgetImage(Intent data) {
		// The dialog stays up until the upload succeeds or fails. The early returns in
		// uploadBitmap and loadToQiNiu leave it showing.
		dialog = new SpotsDialog(this, "正在上传");
		dialog.show();
		Uri uri = data.getData();

		ContentResolver cr = this.getContentResolver();
		Bitmap bitmap = null;
		try {
			// A failed open leaves bitmap null, and that null still goes through ImageUtils.comp
			// before uploadBitmap checks it.
			InputStream in = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap = ImageUtils.comp(bitmap);

		uploadBitmap(bitmap);
	}

	/** 从相册多选获取 */
	private void setAndgetImage(List<String> paths) {
		// Each path gets its own decode and token request, so n pictures mean n uploads and, on
		// success, n handler messages; no dialog is created here.
		for (String url : paths) {
			Bitmap bitmap = ImageUtils.getimage(url);
			uploadBitmap1(bitmap);
			
		}

	}

	/** 从相机获取 */
	private void setAndgetImage(String url) {
		dialog = new SpotsDialog(this, "正在上传");
		dialog.show();
		// Decodes from the file path that the camera flow recorded.
		Bitmap bitmap = ImageUtils.getimage(url);
		uploadBitmap(bitmap);
	}

	private void uploadBitmap(Bitmap result) {
		// 如果获取的图片为空，则返回
		if (result == null) {
			Log.e("获取失败", "bitmap为null");
			return;
		}
		// 单图模式下设置ImageView图片
		if (count == 0) {
			iv_face.setImageBitmap(result);
		}
		getToken(result);

	}

	/** 多图上传，不设置ImageView */
	private void uploadBitmap1(Bitmap result) {
		// 如果获取的图片为空，则返回
		if (result == null) {
			Log.e("获取失败", "bitmap为null");
			return;
		}
		getToken(result);

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		// Cancels pending HTTP requests registered under this activity as context once it closes.
		AsyncHttp.client.cancelRequests(this, true);
	}

	/**
	 * Each token request gets its own reply handler with the generated name and the bitmap, so
	 * whatever order the token replies arrive in, each uploads its own picture.
	 */
	private void getToken(Bitmap bitmap) {
		// The generated name serves three ways: as the upload key, as the entry added to picPaths,
		// and as the value later reported to the caller's handler.
		String url = StringUtils.getPicName();
		appentUrl(url);
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		map.put("name", url);
		map.put("bucket_name", "delos-merchant");
		Bundle b = new Bundle();
		b.putString("imageUrl", url);
		AsyncHttp.asynHttpPost(mContext, map, head, Urls.GETTOKEN,
				BaseBean.class, hand(url, bitmap));

	}

	private void appentUrl(String url) {
		if (sp == null) {
			sp = SharePutils.getInstance();
		}
		paths = paths + "," + "delos-merchant:" + url;
		sp.saveInfo("picPaths", paths);
	}

	private Handler hand(final String url, final Bitmap bitmap) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				BaseBean baseData = (BaseBean) msg.getData().getSerializable(
						"baseData");
				// A reply without a body or data ends the flow by closing the dialog, and nothing
				// is uploaded.
				if (baseData != null && baseData.data != null) {
					String token = baseData.data.token;
					loadToQiNiu(token, url, bitmap);
				} else if (dialog != null) {
					// 获取token失败
					dialog.mydismiss();
				}
			};
		};
	}

	private void loadToQiNiu(String token, final String url, Bitmap bitmap) {
		Log.e("token", "token=" + (TextUtils.isEmpty(token) ? "empty" : "***"));
		// A null handler means showPhoto was not given one.
		if (bitmap == null || TextUtils.isEmpty(token) || handler == null
				|| TextUtils.isEmpty(url)) {
			return;
		}
		QiniuUploadUitls.getInstance().uploadImage(bitmap, url, token,
				new QiniuUploadUitls.QiniuUploadUitlsListener() {
					@Override
					public void onProgress(int arg0) {

					}

					@Override
					public void onError(int error, String arg1) {
						// The dialog may be null or already closed, as in multi-select rounds, so
						// it is checked before dismissing.
						if (dialog != null && dialog.isShowing()) {
							dialog.mydismiss();
						}
						showToast("上传失败");
					}

					@Override
					public void onSucess(String fileUrl) {
						if (dialog != null && dialog.isShowing()) {
							dialog.mydismiss();
						}
						showToast("上传成功!!!");
						Message msg = new Message();
						Bundle b = new Bundle();
						// The caller receives the generated name under "fileUrl", the same name
						// saved in picPaths, not the fileUrl argument of this callback.
						b.putString("fileUrl", url);
						msg.setData(b);
						handler.sendMessage(msg);

					}
				});

	}
}
