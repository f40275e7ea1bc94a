/*
 * Reads and writes fixed keys in one private SharedPreferences file. Objects are stored as JSON
 * text through fastjson, and most string writes go through put. Every method dereferences sp, so
 * any call before init throws NullPointerException.
 */
package com.garsavel.mobile.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.garsavel.mobile.entities.AppInformationVo;
import com.garsavel.mobile.entities.UserInfoVo;
import com.garsavel.mobile.utils.AppUtils;

/**
 * The app's stored settings, over one SharedPreferences file; init must run first (HiApplication).
 */
public class Preferences {

	public static final String NAME = "hi_preferences";
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static void put(String key, String value) {
		// apply writes to disk in the background, while the in-memory value is visible to readers
		// at once.
		sp.edit().putString(key, value).apply();
	}

	/**
	 * Never null: DEFAULT_ACCESS_TOKEN when none is stored.
	 */
	public static String getAccessToken() {
		return sp.getString("access_token", AppUtils.DEFAULT_ACCESS_TOKEN);
	}

	public static void setAccessToken(String token) {
		put("access_token", token);
	}

	/**
	 * The stored member, or null when no member is logged in.
	 */
	public static UserInfoVo getMemberinfo() {
		String json = sp.getString("member_info", null);
		// Rebuilds the member from its stored JSON. An absent key returns null without parsing.
		return json == null ? null : JSON.parseObject(json, UserInfoVo.class);
	}

	public static void setMemberinfo(UserInfoVo user) {
		// A null value removes the key, since SharedPreferences treats putString with null as
		// remove. getMemberinfo then returns null.
		put("member_info", user == null ? null : JSON.toJSONString(user));
	}

	public static int getCertCount() {
		// 0 when absent; nothing in this class writes this key.
		return sp.getInt("cert_count", 0);
	}

	public static boolean isSupportMQServcie() {
		return sp.getBoolean("support_mq", false);
	}

	public static void setIsSupportMqService(boolean support) {
		sp.edit().putBoolean("support_mq", support).apply();
	}

	public static void setUA(String ua) {
		put("user_agent", ua);
	}

	public static void setZongShengUrl(String url) {
		put("zongsheng_url", url);
	}

	public static void setZongShengPayUrl(String url) {
		put("zongsheng_pay_url", url);
	}

	public static void setUpdateParam(AppInformationVo vo) {
		// As with member info, null clears the stored update parameters.
		put("update_param", vo == null ? null : JSON.toJSONString(vo));
	}
}
