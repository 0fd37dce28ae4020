/*
 * Shows the about screen, whose three rows start an on-demand app update check, open
 * ProtocolActivity, or open a DialogUtils dialog. The update check shows a loading SpotsDialog,
 * configures the Umeng update agent, then starts the request. The update listener closes the
 * overlay and turns each status into an update dialog or a toast.
 */
package com.fm.castillo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.utils.DialogUtils;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener
{
	//上下文
	private Context mContext;
	//蒙层
	SpotsDialog dialog;
	//检测版本升级
	private RelativeLayout rl_about_check;
	//查看协议
	private RelativeLayout rl_about_protocol;
	//联系客服
	private RelativeLayout rl_about_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_about);
		initTitle1(true, "关于", null, null);
		initView();
	}
	/** 初始化控件 */
	private void initView()
	{
		// Kept in a field so the anonymous update listener can hand the activity to
		// showUpdateDialog, since inside that listener "this" is the listener itself.
		mContext = this;
		rl_about_check = (RelativeLayout) findViewById(R.id.rl_about_check);
		rl_about_protocol = (RelativeLayout) findViewById(R.id.rl_about_protocol);
		rl_about_phone = (RelativeLayout) findViewById(R.id.rl_about_phone);
		rl_about_check.setOnClickListener(this);
		rl_about_protocol.setOnClickListener(this);
		rl_about_phone.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rl_about_check:
				checkUpData();
			break;
			case R.id.rl_about_protocol:
				gotoOtherActivity(ProtocolActivity.class, -1);
			break;
			case R.id.rl_about_phone:
				DialogUtils.getInstance().initDialog(this);
			break;
			default:
			break;
		}
	}

	/** 检查升级 */
	private void checkUpData()
	{
		// Created on the first check only and reused on later taps, so repeated checks share one
		// overlay.
		if (dialog == null)
		{
			dialog = new SpotsDialog(this, "正在加载");
		}
		dialog.show();
		UmengUpdateAgent.setAppkey(null);
		UmengUpdateAgent.setChannel(null);
		// 只在wifi下更新
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		// 增量更新
		UmengUpdateAgent.setDeltaUpdate(true);
		UmengUpdateAgent.setRichNotification(true);
		// 设置升级UI风格
		UmengUpdateAgent.setUpdateUIStyle(0);
		// With the automatic popup off, the listener's status 0 branch decides when the update
		// dialog appears.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateCheckConfig(false);
		// The listener is cleared and replaced on every check, so only the most recently installed
		// anonymous listener receives the result.
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
			{
				// Dismissed before the switch so the overlay closes for every status, including
				// statuses the switch has no case for, which show no toast.
				dialog.mydismiss();
				switch (updateStatus)
				{
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
					case 1: // has no update
						showToast("已经是最新版本");
					break;
					case 2: // none wifi
						showToast("没有wifi连接， 只在wifi下更新");
					break;
					case 3: // time out
						showToast("超时");
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener()
		{
			@Override
			public void onClick(int status)
			{
				switch (status)
				{
					// Every other button status falls to the default branch and is ignored.
					case 5:
						showToast("准备下载,请稍后!!!");
					break;
					default:
						break;
				}
			}
		});
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener()
		{
			@Override
			public void OnDownloadStart()
			{
				showToast("开始下载");
			}

			// Progress and end callbacks are empty, so the user is told only when a download
			// starts.
			@Override
			public void OnDownloadUpdate(int progress)
			{
			}

			@Override
			public void OnDownloadEnd(int result, String file)
			{
			}
		});
	}
}
