/*
 * Sets up process-wide services when the app starts: preferences, a JSON disk cache under external
 * storage, the image loader, push registration and, once the current process is found, the map
 * SDK; it also requests the list of types. The type reply arrives on a handler that stores each
 * entry as "id:name" in preferences. Open activities are tracked weakly so logout can finish them
 * before ending the process.
 */
package com.fm.castillo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.fm.castillo.bean.TypeBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.DataCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressLint("HandlerLeak")
public class CastilloApplication extends Application {
	/**
	 * Set by the constructor, which the framework runs before onCreate, so getInstance hands back
	 * the running application.
	 */
	static CastilloApplication instance;
	static Context applicationContext;
	public ImageLoader mImageLoader;
	private static final int RATE=4;
	String registrationID;
	public DataCache dataCache;
	public CastilloApplication() {
		instance = this;
	}

	public static synchronized CastilloApplication getInstance() {
		if (instance == null) {
			instance = new CastilloApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
        init();
        initImageLoder();
        initJPush();
        initMap();
	}

	SharePutils sp;

	private void init() {
		sp = SharePutils.getInstance();
		// The cache directory sits on external storage, so it depends on that storage being
		// available.
		dataCache=DataCache.get(new File( Environment.getExternalStorageDirectory()
				+ "/castillo/json/"));
		getTypes();
	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoder() {
		// 配置ImageLoder
		ActivityManager aManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// A quarter of the memory class in megabytes: a 64 MB class gives a 16 MB memory cache,
		// converted to bytes below.
		int maxSize=aManager.getMemoryClass()/RATE;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LRULimitedMemoryCache(maxSize * 1024 * 1024))
				.memoryCacheSize(maxSize * 1024 * 1024)
				.diskCacheSize(20 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		// 全局初始化此配置
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(config);
	}
	
	public DataCache getCache() {
		return dataCache;
	}



	private void initJPush() {
		JPushInterface.init(applicationContext);
		registrationID = JPushInterface.getRegistrationID(applicationContext);
		Log.e("设备Id", "registrationID:" + registrationID);
		SharePutils.getInstance().saveInfo("registrationID", registrationID);
	}

	/**
	 * Created during construction on the main thread; each reply adds entries to the types set,
	 * which drops duplicates, and saves the whole set again.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TypeBean baseData = (TypeBean) msg.getData().getSerializable(
					"baseData");
			Log.e("sdfsdfsdfsdfsd", "请求类型");
			if (baseData != null && baseData.data != null) {
				for (int i = 0; i < baseData.data.size(); i++) {
					// Entry format: id 3 with name x becomes "3:x".
					types.add(String.valueOf(baseData.data.get(i).id) + ":"
							+ baseData.data.get(i).name);
				}
				sp.saveSet("types", types);

			}
		};
	};

	private void getTypes() {
		HashMap<String, String> map = new HashMap<String, String>();
		AsyncHttp.asynHttpGet(applicationContext, map, null,
				Urls.TYPES, TypeBean.class, handler);
	}

	private Set<String> types = new HashSet<String>();
	// 弱引用：正常关闭的界面不会被留住
	private  Set<Activity> aclist=Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	
	public void addActivity(Activity ac) {
		// Adding the same activity twice keeps one entry.
		aclist.add(ac);
	}
	public void logout() {
		finishBefore();
		// Ends the process right after asking every tracked activity to finish.
		System.exit(0);
	}
	
	public void finishBefore() {
		for (Activity ac : aclist) {
			ac.finish();
		}
	}

	private void initMap() {
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// The SDK starts only if getAppName finds this process id among the running processes.
		if (!TextUtils.isEmpty(processAppName)) {
			SDKInitializer.initialize(this);
		}
	}
	/**
	 * Returns the process name for pID, or null when no running process matches; a process whose
	 * package info cannot be read is skipped and the search goes on.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					CharSequence c = pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
}
