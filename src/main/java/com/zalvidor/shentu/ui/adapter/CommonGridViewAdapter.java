/*
 * Grid adapter showing title strings as centred TextViews, with one selected position drawn in a
 * different background and text colour. Callers add titles and set the selection; these setters
 * don't call notifyDataSetChanged, so the grid redraws only when the caller triggers it.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hzyotoy.base.util.ScreenUtil;
import com.hzyotoy.base.util.UIUtil;

import java.util.ArrayList;

// 标题列表, 选中项换背景和文字颜色
public class CommonGridViewAdapter extends BaseAdapter {
	private Context context;
	private int bgId;
	private int selectedBgId;
	private int color;
	private int selectedColor;
	private int textSize;
	private int itemHeight;
	/**
	 * -1 means nothing is selected, since no position equals it.
	 */
	private int selectItem = -1;
	private ArrayList<String> titles = new ArrayList<String>();

	public CommonGridViewAdapter(Context context, int bgId, int selectedBgId, String color, String selectedColor, int textSize, int itemHeight) {
		this.context = context;
		this.bgId = bgId;
		this.selectedBgId = selectedBgId;
		// Colours are parsed once here; a string Color.parseColor doesn't accept throws
		// IllegalArgumentException.
		this.color = Color.parseColor(color);
		this.selectedColor = Color.parseColor(selectedColor);
		this.textSize = textSize;
		this.itemHeight = itemHeight;
	}

	public void addTitle(String title) {
		titles.add(title);
	}

	public void clear() {
		titles.clear();
	}

	public void setSelectItem(int position) {
		selectItem = position;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		// Gravity, size and text size are set only on new views; recycled views keep them, so only
		// background, colour and text are reapplied below.
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			// itemHeight is in dp and converted to pixels.
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, itemHeight)));
			UIUtil.setTextSize(tv, textSize);
		}

		boolean selected = position == selectItem;
		// Set on every call so a recycled view that was selected doesn't keep its highlight.
		tv.setBackgroundResource(selected ? selectedBgId : bgId);
		tv.setTextColor(selected ? selectedColor : color);
		tv.setText(titles.get(position));
		return tv;
	}
}
