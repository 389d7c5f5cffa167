/*
 * Stand-in for com.hzyotoy.base.util.ScreenUtil, a library from outside this project that can't be had
 * here: a small working replacement, written from ShenTu's calls, with only the members it uses.
 */
package com.hzyotoy.base.util;

import android.content.Context;

public class ScreenUtil {
	// 屏幕的真实像素宽度, 启动时由Activity设置
	public static int sRealPixelWidth = 0;

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
