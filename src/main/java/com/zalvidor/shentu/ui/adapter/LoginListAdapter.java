/*
 * Title grid preset: no backgrounds, two text colours, text size 24, 50 dp rows.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;

// 代理分组的标题列表
public class LoginListAdapter extends CommonGridViewAdapter {
	public LoginListAdapter(Context context) {
		super(context, 0, 0, "#bb9b79", "#f7e2ca", 24, 50);
	}
}
