/*
 * Shows the bundled agreement page from the app's assets in a WebView, with a progress bar that
 * stays visible until the page finishes loading.
 */
package com.fm.castillo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;

public class ProtocolActivity extends BaseActivity {

	private WebView wv_protocol;//显示协议页面
	private ProgressBar pb_protocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_protocol);
		initTitle1(true, "提洛商户端协议", null, null);
		initView();
	}

	private void initView() {
		pb_protocol = (ProgressBar) findViewById(R.id.pb_protocol);
		wv_protocol = (WebView) findViewById(R.id.wv_protocol);

		wv_protocol.loadUrl("file:///android_asset/file.htm");
		// onPageFinished sets the bar to GONE and nothing makes it visible again, so later page
		// loads show no progress.
		wv_protocol.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb_protocol.setVisibility(View.GONE);
			}
		});
	}

}
