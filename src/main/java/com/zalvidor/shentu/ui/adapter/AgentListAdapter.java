/*
 * Supplies the list rows for one group of agents from an ArrayList that callers fill with addItem
 * and empty with clear. getView reuses convertView when it is given and rebinds every field on
 * each call, so nothing carries over from a recycled row. setSelectItem highlights one position,
 * and a tap on a row's star goes to the listener with that position. None of the mutators call
 * notifyDataSetChanged, so callers must call it for a change to show.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.shentu.R;

import java.util.ArrayList;

// 一个分组的代理: 名称, 开区时间, 说明, 新区和火爆标记, 收藏按钮
public class AgentListAdapter extends BaseAdapter {
	public interface onItemBtnListener {
		void onBtnClick(int position);
	}

	private static class Item {
		String name;
		String startTime;
		String desc;
		boolean favorited;
		boolean isNew;
		boolean isHot;
	}

	private Context context;
	private ArrayList<Item> items = new ArrayList<Item>();
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;
	private onItemBtnListener itemBtnListener;

	public AgentListAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemBtnClickListener(onItemBtnListener listener) {
		itemBtnListener = listener;
	}

	public void addItem(String name, String startTime, String desc, boolean favorited, boolean isNew, boolean isHot) {
		Item item = new Item();
		item.name = name;
		item.startTime = startTime;
		item.desc = desc;
		item.favorited = favorited;
		item.isNew = isNew;
		item.isHot = isHot;
		items.add(item);
	}

	public void clear() {
		items.clear();
	}

	public void setSelectItem(int position) {
		selectItem = position;
	}

	/**
	 * Flips only the stored flag; the star text changes on the next getView, and a position out of
	 * range throws IndexOutOfBoundsException.
	 */
	public void changeFavoriteStatus(int position) {
		items.get(position).favorited = !items.get(position).favorited;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are cleared and added again.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.listview_agent, parent, false);
		}

		Item item = items.get(position);
		((TextView) view.findViewById(R.id.TextTitle)).setText(item.name);
		((TextView) view.findViewById(R.id.TextTime)).setText(item.startTime);
		((TextView) view.findViewById(R.id.TextDesc)).setText(item.desc);
		// Both marks are set in either case because a recycled view may still carry the last row's
		// marks; INVISIBLE keeps each mark's space in the row.
		view.findViewById(R.id.ImageIsNew).setVisibility(item.isNew ? View.VISIBLE : View.INVISIBLE);
		view.findViewById(R.id.ImageHot).setVisibility(item.isHot ? View.VISIBLE : View.INVISIBLE);
		// Unselected rows are reset to TRANSPARENT because a recycled view may still show the
		// highlight.
		view.setBackgroundColor(position == selectItem ? Color.parseColor("#553a2a") : Color.TRANSPARENT);

		TextView star = view.findViewById(R.id.ImageStar);
		star.setText(item.favorited ? "★" : "☆");
		// A new listener is set on every bind so the captured position is this row's, not the one
		// a recycled view was first made for. With no listener set, a tap does nothing.
		star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemBtnListener != null) {
					itemBtnListener.onBtnClick(position);
				}
			}
		});
		return view;
	}
}
