/*
 * Turns a numeric result code into an on-screen toast built from the tip_toast layout. showError
 * picks the text by code and passes it to showToast, which inflates the view, centers it and shows
 * it. Codes that match no case show nothing.
 */
package com.fm.castillo.http;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.R;

public class ErrorUtils {

	public static void showError(Context context, int code) {
		// Only 2011, 2012, 2031, 4001, 4005 and 9998 carry text: account exists, account missing,
		// wrong account or password, daily SMS limit reached, technician already added, and daily
		// withdrawal limit reached. Every other listed code still raises the toast with the text
		// its case passes.
		switch (code) {
		case 2001:
			ErrorUtils.showToast(context,"");
			break;
		case 200:
			ErrorUtils.showToast(context,"");
			break;
		case 203:
			ErrorUtils.showToast(context,"");
			break;
		case 400:
			ErrorUtils.showToast(context,"");
			break;
		case 401:
			ErrorUtils.showToast(context,"");
			break;
		case 402:
			ErrorUtils.showToast(context,"");
			break;
		case 403:
			ErrorUtils.showToast(context,"");
			break;
		case 404:
			ErrorUtils.showToast(context,"");
			break;
		case 405:
			ErrorUtils.showToast(context,"");
			break;
		case 500:
			ErrorUtils.showToast(context,"");
			break;
		case 2002:
			ErrorUtils.showToast(context,"");
			break;
		case 2011:
			ErrorUtils.showToast(context,"账户已存在");
			break;
		case 2012:
			ErrorUtils.showToast(context,"账号不存在");
			break;
		case 2013:
			ErrorUtils.showToast(context,"");
			break;
		case 2014:
			ErrorUtils.showToast(context,"");
			break;
		case 2015:
			ErrorUtils.showToast(context,"");
			break;
		case 2016:
			ErrorUtils.showToast(context,"");
			break;
		case 2031:
			ErrorUtils.showToast(context,"账号或密码错误");
			break;
		case 2032:
			ErrorUtils.showToast(context,"");
			break;

		case 4001:
			ErrorUtils.showToast(context,"短信发送超过当日发送限制");
			break;
		case 4003:
			ErrorUtils.showToast(context,"");
			break;
		case 4004:
			ErrorUtils.showToast(context,"");
			break;
		case 4005:
			ErrorUtils.showToast(context,"此技师已添加");
			break;
		case 4006:
			ErrorUtils.showToast(context,"");
			break;

		case 5001:
			ErrorUtils.showToast(context,"");
			break;

		case 6001:
			ErrorUtils.showToast(context,"");
			break;

		case 7001:
			ErrorUtils.showToast(context,"");
			break;
		case 7002:
			ErrorUtils.showToast(context,"");
			break;
		case 7003:
			ErrorUtils.showToast(context,"");
			break;
		case 7004:
			ErrorUtils.showToast(context,"");
			break;
		case 7005:
			ErrorUtils.showToast(context,"");
			break;

		case 8001:
			ErrorUtils.showToast(context,"");
			break;
		case 8002:
			ErrorUtils.showToast(context,"");
			break;
		case 8003:
			ErrorUtils.showToast(context,"");
			break;

		case 9997:
			ErrorUtils.showToast(context,"");
			break;
		case 9998:
			ErrorUtils.showToast(context,"今日已超出提现次数");
			break;
		case 9999:
			ErrorUtils.showToast(context,"");
			break;
		// Unlisted codes, e.g. 301 or 2003, return without any toast.
		default:
			break;
		}
	}

	private static void showToast(Context context,String error) {
		// A Toast must be created on a thread with a Looper, normally the main thread, or the
		// constructor throws.
		Toast t = new Toast(context);
		View view  = View.inflate(context, R.layout.tip_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_toast_mess);
		// The toast is centered and then moved 130 pixels down by the y offset. No duration is
		// set, so the toast's default applies.
		t.setGravity(Gravity.CENTER, 0, 130);
		tv.setText(error);
		t.setView(view);
		t.show();
	}
}
