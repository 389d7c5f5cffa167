/*
 * Keeps local settings in one private SharedPreferences file, "shentu", behind a single shared
 * instance: a user-protocol flag that defaults to false, and JSON arrays stored as their string
 * form under keys the caller picks.
 */
package com.zalvidor.shentu.db;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

// 保存在本机的设置和列表
public class SharedPreference {
	private static final String ACCEPT_USER_PROTOCOL = "AcceptUserProtocol";
	private static SharedPreference instance = new SharedPreference();

	public static SharedPreference getInstance() {
		return instance;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("shentu", Context.MODE_PRIVATE);
	}

	public boolean getAcceptUserProtocol(Context context) {
		return getPreferences(context).getBoolean(ACCEPT_USER_PROTOCOL, false);
	}

	public void setAcceptUserProtocol(Context context, boolean accept) {
		getPreferences(context).edit().putBoolean(ACCEPT_USER_PROTOCOL, accept).apply();
	}

	/**
	 * A key that was never written reads as "[]", so callers get an empty array, not null.
	 */
	public JSONArray getArray(Context context, String key) throws JSONException {
		return new JSONArray(getPreferences(context).getString(key, "[]"));
	}

	public void putArray(Context context, String key, JSONArray array) {
		getPreferences(context).edit().putString(key, array.toString()).apply();
	}
}
