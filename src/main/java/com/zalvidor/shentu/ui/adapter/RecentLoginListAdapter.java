/*
 * Expandable list adapter of titled groups, each holding a list of strings, where one child can be
 * marked selected and is drawn in a lighter colour. Groups must be added with addGroupItem before
 * addChildItem fills them, since that call replaces the placeholder list at the same index. Rows
 * are plain TextViews, with groups indented 40 dp and children 60 dp.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.hzyotoy.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

// 最近登录和收藏的代理, 每组一个标题
public class RecentLoginListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<String> groups = new ArrayList<String>();
	private ArrayList<List<String>> children = new ArrayList<List<String>>();
	/**
	 * -1 with selectGroup -1 means no child is selected.
	 */
	private int selectGroup = -1;
	private int selectChild = -1;

	public RecentLoginListAdapter(Context context) {
		this.context = context;
	}

	public void addGroupItem(String title) {
		groups.add(title);
		// The empty placeholder keeps children index-aligned with groups.
		children.add(new ArrayList<String>());
	}

	public void addChildItem(int groupPosition, List<String> list) {
		// Keeps the caller's own list, so later changes to it show here; an index not yet added
		// throws.
		children.set(groupPosition, list);
	}

	public void setSelectItem(int groupPosition, int childPosition) {
		selectGroup = groupPosition;
		selectChild = childPosition;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are positions only, consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return getTextView(convertView, groups.get(groupPosition), Color.parseColor("#d36129"), 40);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Both indices must match, so the same child position in another group is not highlighted.
		boolean selected = groupPosition == selectGroup && childPosition == selectChild;
		return getTextView(convertView, children.get(groupPosition).get(childPosition),
				Color.parseColor(selected ? "#f7e2ca" : "#bb9b79"), 60);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View getTextView(View convertView, String text, int color, int paddingLeft) {
		// Padding, colour and text are reset on every call so a recycled view doesn't keep another
		// row's look; vertical and right padding are 8 dp.
		TextView tv = convertView != null ? (TextView) convertView : new TextView(context);
		int padding = ScreenUtil.dp2px(context, 8);
		tv.setPadding(ScreenUtil.dp2px(context, paddingLeft), padding, padding, padding);
		tv.setTextColor(color);
		tv.setText(text);
		return tv;
	}
}
