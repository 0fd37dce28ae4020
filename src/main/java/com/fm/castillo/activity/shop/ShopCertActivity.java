/*
 * Collects a shop's name, phone, business area, address and description and posts them to the
 * certify endpoint, using the device location to fill in the coordinates, address and district. On
 * create it builds the form, starts a location client and geocoder, and re-posts the saved
 * username and password so the stored token and id are refreshed. The first non-null location fix
 * stores lat and lon, requests a reverse lookup and stops the client; the lookup result then fills
 * the address and area fields. Those two fields can also be set from picker screens returned
 * through onActivityResult, and the title action validates the form and submits it.
 */
package com.fm.castillo.activity.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.ResultActivity;
import com.fm.castillo.bean.LoginBean;
import com.fm.castillo.bean.StoreBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;
import com.fm.castillo.utils.DialogUtils;

import java.util.HashMap;

/**
 * Acts as the click listener for the form rows and as the geocoder listener, so this activity
 * receives the reverse lookup results from mSearch.
 */
@SuppressLint("HandlerLeak")
public class ShopCertActivity extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {

	private EditText et_shopcert_name,et_shopcert_des;
	private TextView tv_shopcert_location,et_shopcert_area;
	private TextView et_shopcert_address;
	private EditText et_shopcert_phone;
	private RelativeLayout rl_shopcert_area;
	private Context context;
	SharePutils sp;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	DialogUtils dialog;
	/**
	 * Coordinates of the last fix; both stay 0.0 until a location arrives, so a submit before then
	 * sends "0.0,0.0".
	 */
	private double lat,lon;
	private String address;
	/**
	 * Structured parts of the last reverse lookup; only its district is read.
	 */
	ReverseGeoCodeResult.AddressComponent detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_shopcert);
		// initView must run before login, because it sets the sp field that login reads for the
		// saved credentials.
		initView();
		initMap();
		login();
	}

	private void initView() {
		context = this;
		initTitle("店铺认证", "下一步", action);
		sp = SharePutils.getInstance();
		et_shopcert_name = (EditText) findViewById(R.id.et_shopcert_name);
		et_shopcert_phone = (EditText) findViewById(R.id.et_shopcert_mobile);
		et_shopcert_area = (TextView) findViewById(R.id.et_shopcert_area);
		et_shopcert_address = (TextView) findViewById(R.id.et_shopcert_address);
		tv_shopcert_location = (TextView) findViewById(R.id.tv_shopcert_location);
		et_shopcert_des = (EditText)findViewById(R.id.et_shopcert_des);
		rl_shopcert_area = (RelativeLayout) findViewById(R.id.rl_shopcert_area);
		rl_shopcert_area.setOnClickListener(this);
		et_shopcert_address.setOnClickListener(this);
		tv_shopcert_location.setOnClickListener(this);
		// The example hint shows only while the field is unfocused, so typing starts without a
		// hint.
		et_shopcert_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if (focus) {
					et_shopcert_name.setHint("");
				}else {
					et_shopcert_name.setHint("如: 阿玛尼发型设计(上南店)");
				}
				
			}
		});
		et_shopcert_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if(focus){
					et_shopcert_phone.setHint("");
				}else{
					et_shopcert_phone.setHint("如: 021-12313121");
				}
				
			}
		});
	}

	private void initMap() {
		initLoction();
		// Lookup results come back to this activity's onGetReverseGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	private void initLoction() {
		// A relocate tap starts a new client, so the one before stops polling.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps

		// bd09ll asks for Baidu latitude/longitude, so lat, lon and the coordinates value sent to
		// the server are in that system.
		option.setCoorType("bd09ll"); // 设置坐标类型

		// Polls every 1000 ms, but the listener stops the client after the first non-null fix, so
		// each start normally yields one fix.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_shopcert_area:
			choiceArea();
			break;
		case R.id.tv_shopcert_location:
			initLoction();
			break;
		case R.id.et_shopcert_address:
			fillAddress();
			break;
		}
	}

	private void choiceArea() {
		Intent intent = new Intent(this, ChoiceAddressActivity.class);
		// Request code 1717 routes the picked district back to the 1717 branch of
		// onActivityResult.
		startActivityForResult(intent, 1717);
	}

	private void fillAddress() {
		Intent intent = new Intent(this, UpdataInfoActivity.class);
		// 1515 is both the flag passed to the editor and the request code, so its reply lands in
		// the 1515 branch; the current text is passed so editing starts from it.
		intent.putExtra("flag", 1515);
		intent.putExtra("content", et_shopcert_address.getText().toString());
		startActivityForResult(intent, 1515);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes are not checked, so any reply under these request codes that carries data
		// writes its extra into the field.
		switch (requestCode) {
		case 1515:
			try {
				String content = data.getStringExtra("content");
				et_shopcert_address.setText(content);
			} catch (Exception e) {
				// data is null when the picker was cancelled
			}
			break;

		case 1717:
			try {
				String district = data.getStringExtra("district");
				et_shopcert_area.setText(district);
			} catch (Exception e) {
				// data is null when the picker was cancelled
			}
 			
			
			break;
		}
		
	}

	/**
	 * Title bar action, wired in initView through initTitle.
	 */
	View.OnClickListener action = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			createStore();
		}
	};
	/**
	 * Login reply: on code 0 with data it saves the new token and id and clears bank_num and
	 * isCheck; any other reply is ignored silently.
	 */
	Handler login = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		LoginBean baseData = (LoginBean) msg.getData().getSerializable("baseData");
    		if(baseData != null && baseData.code == 0){ 
    			if(baseData.data != null){
    				sp.saveInfo("token", baseData.data.token);
    				sp.saveInfo("id", baseData.data.id+"");
    				sp.saveInfo("bank_num", "");
    				sp.saveInfo("isCheck", "");
    			}
    		}
    	}	
    };
    private void login() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username",sp.getInfo("username"));
        map.put("password",sp.getInfo("password"));// 保存的已是MD5
        // Passes no header map; the reply arrives on the login handler above.
        AsyncHttp.asynHttpPost(this, map, null, Urls.LOGIN, LoginBean.class, login);
    }
	/**
	 * Certify reply: code 0 stores the new store id when present and opens ResultActivity; other
	 * codes go to ErrorUtils, and a null bean does nothing.
	 */
	Handler createStore = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			StoreBean baseData = (StoreBean) msg.getData().getSerializable("baseData");
			if(baseData != null){
				if (baseData.code == 0) {
					if(baseData.data != null){
						sp.saveInfo("store_id", baseData.data.id+"");
					}
					gotoOtherActivity(ResultActivity.class, -1);
				}else {
					ErrorUtils.showError(context, baseData.code);
				}
			}
		};
	};
	/**
	 * Checks name, phone, area and address in that order and stops with a toast at the first empty
	 * one; the description may be left empty.
	 */
	private void createStore() {
		if (TextUtils.isEmpty(et_shopcert_name.getText().toString())) {
			Toast.makeText(this, "请输入商铺名称", Toast.LENGTH_SHORT).show();
		} else
			if(TextUtils.isEmpty(et_shopcert_phone.getText().toString())){
			Toast.makeText(this, "请输入商铺联系方式", Toast.LENGTH_SHORT).show();
		}else
			if(TextUtils.isEmpty(et_shopcert_area.getText().toString())){
			Toast.makeText(this, "请选择商铺所属商圈", Toast.LENGTH_SHORT).show();
		}else
			if(TextUtils.isEmpty(et_shopcert_address.getText().toString())){
			Toast.makeText(this, "请输入商铺地址", Toast.LENGTH_SHORT).show();
		}else {
			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, String> head = new HashMap<String, String>();
			map.put("name", et_shopcert_name.getText().toString());
			map.put("address",et_shopcert_address.getText().toString());
			map.put("telephone", et_shopcert_phone.getText().toString());
			map.put("hotplace", et_shopcert_area.getText().toString());
			map.put("comments", et_shopcert_des.getText().toString());
			map.put("marketer", "3423242");
			// Sent as "lat,lon", so a fix at 31.2, 121.5 gives "31.2,121.5".
			map.put("coordinates", lat +","+lon);
			AsyncHttp.asynHttpPost(this, map, head, Urls.CERTIFY, StoreBean.class, createStore);
		}

	}
	
	/**
	 * A null location is ignored and the client keeps polling each second until a real fix comes.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
				lon = location.getLongitude();
				lat = location.getLatitude();

				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				
				// Stopping after one fix prevents later polls from re-running the lookup and
				// overwriting an address or area the user has since changed.
				mLocClient.stop();
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ShopCertActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ShopCertActivity.this, "抱歉，未能找到结果", Toast.LENGTH_SHORT)
					.show();
		}else {
			// The full address goes to the address field and the district to the area field,
			// replacing anything typed or picked there.
			address = result.getAddress();
			detail = result.getAddressDetail();
			et_shopcert_address.setText(address);
			et_shopcert_area.setText(detail.district);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen stops the location polling and releases the geocoder and its listener.
		mLocClient.stop();
		mSearch.destroy();
	}

}
