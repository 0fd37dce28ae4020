/*
 * Gives fragments the same title bar helpers and navigation as BaseActivity, working on the
 * fragment's own view. The title methods look views up through getView(), so they only work once
 * onCreateView has returned a layout; the inherited onCreateView returns null, so subclasses must
 * supply one.
 */
package com.fm.castillo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseFragment extends Fragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * A zero ivback leaves the back icon and its listener untouched; a nonzero right hides the
	 * text action and shows that image in iv_titleoper instead, with action as its listener.
	 */
	public void initTitle(String title, int ivback, OnClickListener back,
			int right, OnClickListener action) {
		ImageView iv_titleback = (ImageView) getView().findViewById(
				R.id.iv_titleback);
		TextView tv_title = (TextView) getView().findViewById(R.id.tv_title);
		tv_title.setText(title);
		if (ivback != 0) {
			iv_titleback.setImageResource(ivback);
			iv_titleback.setOnClickListener(back);
		}
		if (right != 0) {
			TextView tv_titleoper = (TextView) getView().findViewById(
					R.id.tv_titleoper);
			ImageView iv_titleoper = (ImageView) getView().findViewById(
					R.id.iv_titleoper);
			tv_titleoper.setVisibility(View.GONE);
			iv_titleoper.setVisibility(View.VISIBLE);
			iv_titleoper.setImageResource(right);
			iv_titleoper.setOnClickListener(action);
		}
	}

	public void initTitle1(boolean hasPic, String title, String content,
			OnClickListener action) {
		// The same id is cast to TextView here, so a layout fits this method or initTitle, not
		// both.
		TextView tv_back = (TextView) getView().findViewById(R.id.iv_titleback);
		TextView tv_title = (TextView) getView().findViewById(R.id.tv_title);
		TextView tv_titleoper = (TextView) getView().findViewById(
				R.id.tv_titleoper);
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		tv_back.setText("返回");
		tv_title.setText(title);
		if (hasPic) {
			Drawable drable = getResources().getDrawable(R.drawable.back);
			drable.setBounds(0, 0, drable.getMinimumWidth(),
					drable.getMinimumHeight());
			tv_back.setCompoundDrawables(drable, null, null, null);
		}
		tv_titleoper.setText(content);
		tv_titleoper.setOnClickListener(action);
	}

	public void gotoOtherActivity(Class<?> cls, int from) {
		// The "from" extra carries the caller's code to the new screen, as in BaseActivity.
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("from", from);
		startActivity(intent);
	}
}
