/*
 * Static helpers reading and writing typed values in one private SharedPreferences file named by
 * prefName. Every getter and setter ignores a null key: getters then return the type's default
 * (null, 0 or false), the same value they give for an absent key, and setters do nothing. Writes
 * go through commit(), which saves synchronously on the calling thread.
 */
package com.pelnemex.workshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单封装的SharedPreferences工具类
 */
public class PreferenceUtil {
	/**
	 * Every helper uses this one file name, so clearAll empties every value stored in it.
	 */
	private static final String prefName = "com.pelnemex.wokeshop"; // 文件名

	/**
	 * 获取String类型的key值
	 */
	public static String getString(Context context, String key) {
		return key != null ? getPreference(context, prefName).getString(key, null) : null;
	}

	/**
	 * 设置String类型的key值
	 */
	public static void putString(Context context, String key, String value) {
		if (key != null) {
			getPreference(context, prefName).edit().putString(key, value).commit();
		}
	}
	
	
	/**
	 * 获取integer类型的key值
	 */
	public static int getInt(Context context, String key){
		// A stored 0 and a missing key both read as 0, so callers cannot tell them apart.
		return key != null ? getPreference(context, prefName).getInt(key, 0) : 0;
	}
	
	/**
	 * 设置integer类型的key值
	 */
	public static void putInt(Context context, final String key, final int value) {
		if (key != null) {
			getPreference(context, prefName).edit().putInt(key, value).commit();
		}
	}
	
	
	
	/**
	 * 获取Long类型的key值
	 */
	public static long getLong(Context context, String key) {
		return key != null ? getPreference(context, prefName).getLong(key, 0) : 0;
	}

	/**
	 * 设置Long类型的key值
	 */
	public static void putLong(Context context, String key, long value) {
		if (key != null) {
			getPreference(context, prefName).edit().putLong(key, value).commit();
		}
	}

	
	/**
	 * 获取Float类型的key值
	 */
	public static float getFloat(Context context, String key) {
		return key != null ? getPreference(context, prefName).getFloat(key, 0) : 0;
	}

	/**
	 * 设置Float类型的key值
	 */
	public static void putFloat(Context context, String key, float value) {
		if (key != null) {
			getPreference(context, prefName).edit().putFloat(key, value).commit();
		}
	}

	/**
	 * 获取boolean类型的key值
	 */
	public static boolean getBoolean(Context context, String key) {
		// As with the numeric getters, false is returned both for a stored false and for no entry.
		return key != null ? getPreference(context, prefName).getBoolean(key, false) : false;
	}

	/**
	 * 设置boolean类型的key值
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		if (key != null) {
			getPreference(context, prefName).edit().putBoolean(key, value).commit();
		}
	}

	
	
	/**
	 * 删除key
	 */
	public static void remove(Context context, String key) {
		if (key != null) {
			getPreference(context, prefName).edit().remove(key).commit();
		}
	}

	/**
	 * 清除所有数据
	 */
	public static void clearAll(Context context) {
		// Unlike the other helpers this needs no key and removes every entry in the file.
		getPreference(context, prefName).edit().clear().commit();
	}

	
	/**
	 * 获取SharedPreferences对象
	 */
	private static SharedPreferences getPreference(Context context, String prefName) {
		// MODE_PRIVATE keeps the file to this app; the prefName parameter shadows the field, and
		// each caller here passes the field.
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	} 
}
