/*
 * Wraps SharedPreferences access and lookup of resource ids by name, resolving ids against the
 * running package rather than compiled constants.
 */
package com.game.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {
	
	public static boolean contains(Context context, String name, String key) {

		// contains reports only whether the key is present, whatever its value.
		SharedPreferences preferences = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return preferences.contains(key);
	}
	public static void putSPstring(Context context, String name,
			String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(key, value);
		// commit writes synchronously and returns a success flag, which is not used here.
		ed.commit();
	}

	/**
	 * 获取控件id
	 *
	 * @param context
	 * @param idName
	 * @return
	 */
	public static int getViewId(Context context, String idName) {
		return getIdByType(context, "id",  idName);
	}


	/**
	 * 获取style id
	 * @param context
	 * @param idName
	 * @return
	 */
	public static int getStyleId(Context context, String idName) {
		return getIdByType(context, "style",  idName);
	}


	/**
	 *
	 * @param type 资源类型
	 * @param idName 资源名称
	 * @return 资源id
	 */
	public static int getIdByType(Context context, String type, String idName) {
		// getIdentifier returns 0 when no resource of that type and name exists, so callers get 0
		// rather than an exception; only a null context throws.
		if (context != null) {
			return context.getResources().getIdentifier(
					idName, type,
					context.getPackageName());
		} else {
			throw new NullPointerException("-----获取id的上下文为空-----");
		}
	}
}
