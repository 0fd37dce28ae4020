/*
 * Shows bottom-anchored PopupWindows from one shared instance: a photo-source chooser, a number
 * picker bound to a TextView, and a logout confirmation. The chooser and the logout sheet dim the
 * Activity window to alpha 0.6 when they open and restore 1.0 through an OnDismissListener. The
 * number picker does not dim anything. The camera and gallery buttons get their actions only when
 * setPopwindowListener is called after initWindow. Confirming logout clears the saved token and
 * password, opens LoginActivity and calls finishBefore on the application.
 */
package com.fm.castillo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.LoginActivity;
import com.fm.castillo.db.SharePutils;

import java.util.Arrays;

public class PopWindowUtils {
	 /**
	  * Replaced by each init method. dismiss() closes it and sets it to null.
	  */
	 public PopupWindow pop;
	 private Context mContext;
	 private TextView tv_pop_cam,tv_pop_garlly;
	 private static PopWindowUtils poputil=null;
	 /**
	  * The index into the current times array that the number picker has selected.
	  */
	 private int choice = 0;
	 SharePutils sp;
	 public static synchronized PopWindowUtils getInstance() {
	        if (poputil == null) {
	            poputil = new PopWindowUtils();
	        }
		return poputil;
	    }
	 /**
	  * The context must be an Activity. The alpha applies to its whole window: 0.6 dims it and 1.0
	  * restores it.
	  */
	 public void backgroundAlpha(float bgAlpha,Context context) {
		 WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
	        lp.alpha = bgAlpha;
	        ((Activity) context).getWindow().setAttributes(lp);
	    }
	 
	// 拍照或从相册选择
	 public void initWindow(Context context,View view){
		 	mContext=context;
	        View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_photo, null);
	        tv_pop_cam=(TextView) contentView.findViewById(R.id.dialog_photo_cam);
	        tv_pop_garlly=(TextView) contentView.findViewById(R.id.dialog_photo_pic);
	        TextView tv_pop_nono=(TextView) contentView.findViewById(R.id.dialog_photo_none);
	        pop = new PopupWindow(contentView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	        pop.setAnimationStyle(R.style.mypopstyle);
	        backgroundAlpha(0.6f,context);
	        pop.setFocusable(true);
	        // The x and y offsets passed here are the content view's minimum width and height.
	        pop.showAtLocation(view,Gravity.BOTTOM, contentView.getMinimumWidth(), contentView.getMinimumHeight());
	        // Since the popup is focusable, this also runs when it closes by the back key or by a
	        // touch outside, so the dimming is always undone.
	        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f,mContext);
				}
			});
			tv_pop_nono.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
	        
	 }
	 
	// 数字选择
			@SuppressLint("NewApi")
			public void initNum(Context context, final TextView time,
					final String[] times) {
				mContext = context;
				View contentView = ((Activity) context).getLayoutInflater()
						.inflate(R.layout.dialog_num, null);
				TextView ok = (TextView) contentView
						.findViewById(R.id.tv_dialog_ok);
				NumberPicker picker = (NumberPicker) contentView
						.findViewById(R.id.np_dialog_picker);
				// Stops the picker's text from being edited through the keyboard.
				picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				picker.setMinValue(0);
				picker.setMaxValue(times.length - 1);
				// Start from the label's value when it is one of times, else from the first.
				choice = Math.max(0, Arrays.asList(times).indexOf(time.getText().toString()));
				picker.setValue(choice);
				// For example, a label "7" that is not in times gives choice 0, and the label is
				// rewritten to times[0].
				time.setText(times[choice]);
				Log.e("一共有多少数据", "lenght=" + times.length);
				// times has exactly max − min + 1 entries, which matches the range set above.
				picker.setDisplayedValues(times);
				picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker pick, int oldVal,
							int newVal) {
						choice = newVal;
						time.setText(times[choice]);
					}
				});
				pop = new PopupWindow(contentView, WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				pop.setAnimationStyle(R.style.mypopstyle);
				pop.setFocusable(true);
				pop.showAtLocation(time, Gravity.BOTTOM,
						contentView.getMinimumWidth(),
						contentView.getMinimumHeight());
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

			}
			/**
			 * Divides by the screen density and rounds. For example, 45 px at density 2.0 gives
			 * 22.5 + 0.5, which is 23.
			 */
			public  int px2dip(Context context, float pxValue) {
			       float scale = context.getResources().getDisplayMetrics().density;
			       return (int) (pxValue / scale + 0.5f);
			    }	
			
	// 用户退出
	 public void initWindow1(Context context,View view){
		 	mContext=context;
	        View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_user, null);
	        TextView tv_pop_ok=(TextView) contentView.findViewById(R.id.dialog_user_ok);
	        TextView tv_pop_no=(TextView) contentView.findViewById(R.id.dialog_user_none);
	        pop = new PopupWindow(contentView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	        pop.setAnimationStyle(R.style.mypopstyle);
	        backgroundAlpha(0.6f,context);
	        pop.setFocusable(true);
	        pop.showAtLocation(view,Gravity.BOTTOM, contentView.getMinimumWidth(), contentView.getMinimumHeight());
	        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f,mContext);
				}
			});
			tv_pop_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// dismiss() does not clear mContext, so logout can still use it here after the
					// popup closes.
					dismiss();
					logout();
				}
			});
			tv_pop_no.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
	        
	 }
	 
	 /**
	  * Has no effect until initWindow has found the camera and gallery views.
	  */
	 public void setPopwindowListener(View.OnClickListener listener1,View.OnClickListener listener2){
		 if(tv_pop_cam!=null&&tv_pop_garlly!=null){
			 tv_pop_cam.setOnClickListener(listener1);
			 tv_pop_garlly.setOnClickListener(listener2);
		 }
	 }
	 /**
	  * Writes empty strings over the saved "token" and "password" values, then moves to the login
	  * screen.
	  */
	 public void logout() {
		//清空 sharepre
			sp = SharePutils.getInstance();
			sp.saveInfo("token", "");
			sp.saveInfo("password", "");
			// 跳转界面，并删除之前的activity
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			// Runs after LoginActivity has been started.
			CastilloApplication.getInstance().finishBefore();
	 }
	 /**
	  * Closing pop fires its OnDismissListener, if it has one, which restores the background
	  * alpha.
	  */
	 public void dismiss() {
				if (pop != null) {
					pop.dismiss();
					pop = null;
				}
				System.gc();
			}
}
