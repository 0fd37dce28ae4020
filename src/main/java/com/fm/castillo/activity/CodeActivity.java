package com.fm.castillo.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.utils.MathUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单二维码: shows the order built by CreateOrderActivity as a QR code for the customer to scan,
 * with the service name and the total.
 */
public class CodeActivity extends BaseActivity {

	/**
	 * Views are looked up once in initView and kept for the life of the screen.
	 */
	private TextView tv_code_service;
	private TextView tv_code_amount;
	private ImageView iv_code_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_code);
		initTitle1(true, "订单二维码", null, null);
		initView();
	}

	private void initView() {
		tv_code_service = (TextView) findViewById(R.id.tv_code_service);
		tv_code_amount = (TextView) findViewById(R.id.tv_code_amount);
		iv_code_head = (ImageView) findViewById(R.id.iv_code_head);
		// "mess" is the order JSON {"addition","tech_id","service_id"}; "all" is the total shown on
		// the commit button of CreateOrderActivity.
		String mess = getIntent().getStringExtra("mess");
		// A missing "all" extra shows as a total of 0, formatted by MathUtils.
		double all = getIntent().getDoubleExtra("all", 0);
		tv_code_service.setText(getIntent().getStringExtra("service_name"));
		tv_code_amount.setText("¥" + MathUtils.getDouble(all));
		// The code takes two thirds of the screen width.
		int size = getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
		// createCode returns null when encoding fails; the image view then keeps whatever the
		// layout gives it.
		Bitmap bitmap = createCode(mess, size);
		if (bitmap != null) {
			iv_code_head.setImageBitmap(bitmap);
		}
	}

	/** 生成二维码: a size x size black-on-white bitmap, or null when ZXing cannot encode the text. */
	private Bitmap createCode(String content, int size) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Without this hint ZXing encodes byte data as ISO-8859-1, so text outside that set would
		// not survive the scan.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, size, size, hints);
			// The bitmap follows the matrix size rather than the requested size, because ZXing may
			// return a larger matrix than asked for.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major packing: with width 720, the module at x 10, y 2 lands at index 2
					// * 720 + 10 = 1450.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK
							: Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			// The stride is width because the rows in pixels are packed with no padding between
			// them.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			Log.e("二维码", "encode failed", e);
			return null;
		}
	}
}
