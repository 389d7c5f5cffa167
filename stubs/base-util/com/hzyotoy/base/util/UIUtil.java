/*
 * Stand-in for com.hzyotoy.base.util.UIUtil, a library from outside this project that can't be had
 * here: a small working replacement, written from ShenTu's calls, with only the members it uses.
 * Sizes are given for a 1280 pixels wide design and scaled to ScreenUtil.sRealPixelWidth.
 */
package com.hzyotoy.base.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UIUtil {
	private static final float DESIGN_WIDTH = 1280.0F;

	public static int getViewId(Context context, String name) {
		return getResourceId(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return getResourceId(context, name, "drawable");
	}

	private static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private static int scale(int size) {
		return (int) (size * ScreenUtil.sRealPixelWidth / DESIGN_WIDTH);
	}

	public static void setVisibleSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = scale(width);
		params.height = scale(height);
		view.setLayoutParams(params);
	}

	public static void setVisibleWidth(View view, int width) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = scale(width);
		view.setLayoutParams(params);
	}

	public static void setVisibleHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = scale(height);
		view.setLayoutParams(params);
	}

	public static void setTextSize(TextView textView, int size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(size));
	}
}
