/*
 * Wraps one private SharedPreferences file named shareFile for strings and string sets, and
 * decodes two stored sets of colon-joined pairs into maps. getInstance hands out one lazily
 * created shared object; the constructor is public, but every instance opens the same file, so all
 * of them see the same data. The application object must already exist when the first instance is
 * made, since the constructor takes its context from it.
 */
package com.fm.castillo.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fm.castillo.CastilloApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SharePutils {
	static SharePutils instance;
	private Context mContext; 
	private static final String PREFERENCE_NAME = "shareFile";
	private SharedPreferences agPreferences; 

	public static synchronized  SharePutils getInstance() {
		if (instance == null) {
			instance = new SharePutils();
		}

		return instance;
	}

	public SharePutils() {
		mContext = CastilloApplication.getInstance(); 
		agPreferences = mContext.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE); 
	}
	
	public void remove(String KEY){
		Editor editor = agPreferences.edit();
		editor.remove(KEY);
		// commit writes the change to storage before it returns.
		editor.commit();
	}

	public void saveInfo(String tag, String value) {
		Editor editor = agPreferences.edit();
		editor.putString(tag, value);
		editor.commit();
	}

	public String getInfo(String tag) {
		// A missing key yields an empty string.
		return agPreferences.getString(tag, "");
	}
	
	public void saveSet(String tag,Set<String> set){
		Editor edit = agPreferences.edit();
		edit.putStringSet(tag, set);
		edit.commit();
	}
	/**
	 * Returns an empty list when the key is absent; otherwise the order follows the stored set's
	 * iteration.
	 */
	public ArrayList<String> getList(String tag){
		Set<String> set = agPreferences.getStringSet(tag, null);
		ArrayList<String> list = new ArrayList<String>();
		if(set != null){			
			for (String s : set) {
				list.add(s);
			}
			return list;
		}else{
			return list;
		}
	}
	
	public  Map<String,String> getTypes() {
        Set<String> set = agPreferences.getStringSet("types", null);
        Map<String,String> map = new HashMap<String,String>(); 
        if(set != null){
        	for(String s : set){
                // Each entry must split into exactly two parts: "3:Hair" maps 3 to Hair, while
                // "a:b:c", "3:" or text with no colon is skipped; if a key repeats, the entry
                // iterated last wins.
                String[] arr = s.split(":");
                if(arr !=null && arr.length == 2){
                	map.put(arr[0], arr[1]);
                }
             }
        	return map;
        }else{
			return map;
		}
	}
	
	public  Map<Integer,String> getAllTech() {
        Set<String> set = agPreferences.getStringSet("allTech", null);
        Map<Integer,String> map = new HashMap<Integer,String>(); 
        if(set !=null){
        	 for(String s : set){
                 String[] arr = s.split(":");
                 if(arr !=null && arr.length == 2){
                 	// The part before the colon must be a decimal int, or parseInt throws
                 	// NumberFormatException and no map is returned.
                 	map.put(Integer.parseInt(arr[0]), arr[1]);
                 }
              }
             return map;
        }else{
			return map;
		}
	}
}
