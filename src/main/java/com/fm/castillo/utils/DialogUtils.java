/*
 * Builds the app's modal dialogs: a call prompt, a choice between SMS and voice codes, a yes/no
 * confirmation, a sex picker, a progress spinner and a date picker. Each builder first calls
 * dismiss(), then creates a new Dialog and shows it, and only then reads and edits its window.
 * Clicks are handled in one of three ways: they close the dialog, they report back through a
 * Handler, a TextView or a caller's listener, or they hand off to the dialer. The date dialog is
 * used in three steps. dateDialog must run first, because setOnDateClickListener and getCurrDate
 * read the picker views that it stores.
 */
package com.fm.castillo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fm.castillo.R;

/**
 * One shared instance holds a single static dialog: opening any dialog first closes the previous
 * one, and closing it drops the screen's context and views.
 */
public class DialogUtils {
	/**
	 * Created lazily by the synchronized getInstance, so every caller gets this one object.
	 */
	private static DialogUtils instance = null;
	/**
	 * Static, so at most one dialog from this class is open at a time. Each builder replaces it,
	 * and dismiss() sets it back to null.
	 */
	private static Dialog dialog;
	/**
	 * Needed only by makePhone. progressDialog and dateDialog never set it, and dismiss() clears
	 * it.
	 */
	private Context context;
	private TextView phone, cancel, call;
	private DatePicker dialog_date;
	private TextView dialog_ok;

	public static synchronized DialogUtils getInstance() {
		if (instance == null) {
			instance = new DialogUtils();
		}
		return instance;
	}

	// 拨打电话
	public void initDialog(Context context) {
		// This runs before the context is stored, because dismiss() nulls the context field.
		dismiss();
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		if (dialog != null) {
			// The title feature has to be requested before show() and setContentView. The window
			// attributes below are changed after show().
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams lp = window.getAttributes();
			// On a display 1080 pixels wide the dialog becomes (int)(1080 × 0.8) = 864 pixels
			// wide.
			lp.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕的80%
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.alpha = 0.9f;
			window.setAttributes(lp);
			window.setContentView(R.layout.dialog_make_phone);
			phone = (TextView) window.findViewById(R.id.tv_dialog_phone);
			cancel = (TextView) window.findViewById(R.id.tv_dialog_none);
			call = (TextView) window.findViewById(R.id.tv_dialog_call);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The number is read and dialed before dismiss(), which nulls both phone and
					// the context that makePhone uses.
					makePhone(phone.getText().toString());
					dismiss();
				}
			});
		}
	}

	// 选择短信验证码还是语音验证码
	public void initDialog(Context context, final Handler handler) {
		dismiss();
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		if (dialog != null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕的80%
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.alpha = 0.9f;
			window.setAttributes(lp);
			window.setContentView(R.layout.dialog_make_phone);
			phone = (TextView) window.findViewById(R.id.tv_dialog_phone);
			TextView mess = (TextView) window.findViewById(R.id.tv_dialog_mess);
			// Reuses the call layout. INVISIBLE hides the phone row but keeps its space in the
			// layout.
			phone.setVisibility(View.INVISIBLE);
			mess.setText("是否使用语音验证码");
			cancel = (TextView) window.findViewById(R.id.tv_dialog_none);
			call = (TextView) window.findViewById(R.id.tv_dialog_call);
			cancel.setText("短信验证码");
			call.setText("语音验证码");
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putBoolean("isFrist", true);
					msg.setData(data);
					handler.sendMessage(msg);
					dismiss();
				}
			});
			call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putBoolean("isFrist", false);
					msg.setData(data);
					handler.sendMessage(msg);
					dismiss();
				}
			});

		}
	}

	// 二次确认
	public void initDialog(Context context, String tip,
			View.OnClickListener yesListener) {
		dismiss();
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		if (dialog != null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕的80%
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.alpha = 0.9f;
			window.setAttributes(lp);
			window.setContentView(R.layout.dialog_make_phone);
			phone = (TextView) window.findViewById(R.id.tv_dialog_phone);
			TextView mess = (TextView) window.findViewById(R.id.tv_dialog_mess);
			phone.setVisibility(View.INVISIBLE);
			mess.setText(tip);
			cancel = (TextView) window.findViewById(R.id.tv_dialog_none);
			call = (TextView) window.findViewById(R.id.tv_dialog_call);
			cancel.setText("取消");
			call.setText("确定");
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			call.setOnClickListener(yesListener);

		}
	}

	/**
	 * Writes "男" or "女" into the given TextView and closes the dialog. The context must be an
	 * Activity.
	 */
	public void initSexDialog(Context context, final TextView sex) {
		dismiss();
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		if (dialog != null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕的80%
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.alpha = 0.9f;
			window.setAttributes(lp);
			window.setContentView(R.layout.dialog_sex);
			TextView tv_man = (TextView) window.findViewById(R.id.tv_dialog_man);
			TextView tv_woman = (TextView) window
					.findViewById(R.id.tv_dialog_woman);
			tv_man.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sex.setText("男");
					dismiss();
				}
			});
			tv_woman.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sex.setText("女");
					dismiss();
				}

			});

		}

	}

	// 菊花旋转
	public void progressDialog(Context context, String content) {
		dismiss();
		dialog = new Dialog(context, R.style.MyDialogStyle);
		if (dialog != null) {
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_progess);
			TextView dialog_text = (TextView) window
					.findViewById(R.id.dialog_progess_str);
			dialog_text.setText(content);
		}
	}

	/**
	 * If isMax is set, the picker cannot go past today. If isSmall is set, its minimum is date
	 * parsed as yyyy-MM-dd. Touching outside closes this dialog.
	 */
	public void dateDialog(Context context, boolean isMax, boolean isSmall,
			String date) {
		dismiss();
		dialog = new Dialog(context, R.style.MyDialog_Style);
		if (dialog != null) {
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_date);
			dialog_date = (DatePicker) window.findViewById(R.id.date_picker);
			TextView dialog_no = (TextView) window.findViewById(R.id.date_no);
			dialog_ok = (TextView) window.findViewById(R.id.date_ok);
			if (isMax) {
				dialog_date.setMaxDate(System.currentTimeMillis());
			}
			if (isSmall) {
				// If parsing or setMinDate throws, the exception is swallowed and the picker keeps
				// no lower bound.
				try {
					dialog_date.setMinDate(StringUtils.stringToLong(date,
							"yyyy-MM-dd"));
				} catch (Exception e) {
				}
			}
			dialog_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}

	}

	// 监听返回时间
	public void setOnDateClickListener(View.OnClickListener listener) {
		dialog_ok.setOnClickListener(listener);
	}

	/**
	 * DatePicker months are zero-based, hence the +1. Parts are not zero-padded, so month index 0
	 * and day 9 give "…-1-9". Returns "" once the dialog has been dismissed.
	 */
	public String getCurrDate() {
		return dialog_date == null ? ""
				: new StringBuilder().append(dialog_date.getYear())
						.append("-").append(dialog_date.getMonth() + 1)
						.append("-").append(dialog_date.getDayOfMonth())
						.toString();
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call. It needs
	 * context to still be set.
	 */
	private void makePhone(String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		context.startActivity(intent);

	}

	/**
	 * Calling this with no dialog open just clears the fields. System.gc() is only a request to
	 * the runtime.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		context = null;
		phone = cancel = call = dialog_ok = null;
		dialog_date = null;
		System.gc();
	}

}
