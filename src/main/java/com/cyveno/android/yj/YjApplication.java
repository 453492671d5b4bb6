/*
 * Keeps app-wide state on the Application object: a static instance, an in-memory tag map partly
 * backed by the private "cache" preferences file, a money value, code-to-text lookup in codePair,
 * and manifest meta-data reads. onCreate must run first, since it sets instance and creates
 * tempCache. Tags named in saveTag are written through to preferences when set and are reloaded
 * lazily when missing from memory.
 */
package com.cyveno.android.yj;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class YjApplication extends Application {

	private static YjApplication instance;

	private static HashMap<String, Object> tempCache;

	/**
	 * Only these keys survive a restart; other tags live in memory only.
	 */
	private String[] saveTag = { "lastVersion", "userName", "password" };

	/**
	 * Expected shape: each category name maps to an array of objects holding codeKey and codeValue
	 * strings.
	 */
	public static JSONObject codePair;

	private double currentmoney;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		tempCache = new HashMap<String, Object>();
	}

	public static YjApplication getInstance() {
		return instance;
	}

	public double getCurrentmoney() {
		return currentmoney;
	}

	public void setCurrentmoney(double currentmoney) {
		this.currentmoney = currentmoney;
	}

	public void setTag(String key, Object val) {
		if (needSave(key)) {
			final SharedPreferences sp = getSharedPreferences("cache",
					MODE_PRIVATE);
			// Preferences get the toString form, while memory keeps the original object.
			sp.edit().putString(key, val.toString()).commit();
		}
		tempCache.put(key, val);
	}

	private boolean needSave(String key) {
		boolean save = false;
		for (String tag : saveTag) {
			if (tag.equals(key)) {
				save = true;
				break;
			}
		}
		return save;
	}

	public static String getOrderStateText(String state){
		return getCodeText("ORDER_STATE_LIST", state);
	}

	public static String getReturnStateText(String state){
		return getCodeText("RETURN_STATE_LIST", state);
	}

	public static String getOrderGoodsText(String state){
		return getCodeText("ORDER_GOODS_STATE_LIST", state);
	}

	public static String getScoreResonText(String resonCode){
		return getCodeText("USER_POINT_USE_TYPE_LIST", resonCode);
	}

	public static String getUserLevelText(String useLevel){
		return getCodeText("USER_HEAD_LEVEL_LIST", useLevel);
	}

	/**
	 * Returns code unchanged if codePair is null, the category is absent, nothing matches or JSON
	 * reading fails; e.g. an entry {"codeKey":"1","codeValue":"Paid"} turns "1" into "Paid".
	 */
	private static String getCodeText(String category,String code) {
		if(codePair != null && codePair.has(category)){
			try{
				JSONArray arr = codePair.getJSONArray(category);
				for (int i = 0; i < arr.length(); i++) {
					String key = arr.getJSONObject(i).getString("codeKey");
					if (key.equals(code)) {
						code = arr.getJSONObject(i).getString("codeValue");
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return code;
	}

	public Object getTag(String key) {
		// After a restart a persisted tag comes back as a String, whatever type was set.
		if (needSave(key) && !tempCache.containsKey(key)) {
			final SharedPreferences sp = getSharedPreferences("cache",
					MODE_PRIVATE);
			String val = sp.getString(key, null);
			if (val != null) {
				tempCache.put(key, val);
			}
		}
		return tempCache.get(key);
	}

	/**
	 * Memory only; a persisted tag reloads from preferences on the next getTag.
	 */
	public void removeTag(String key) {
		tempCache.remove(key);
	}

	public void clearUp() {
		tempCache.clear();
	}

	/**
	 * If the package lookup fails, the warning is logged and def is returned.
	 */
	public int getIntConfig(String key, int def) {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			def = info.metaData.getInt(key, def);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("SDKApplicatino", e.getMessage());
		}
		return def;
	}

	public String getConfig(String key, String def) {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			def = info.metaData.getString(key, def);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("SDKApplicatino", e.getMessage());
		}
		return def;
	}
}
