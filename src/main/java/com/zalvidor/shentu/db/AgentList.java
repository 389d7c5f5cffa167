/*
 * Singleton holding the downloaded agent list as a list of groups, each a list of Agent built from
 * one inner JSON array.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.model.Agent;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

// 代理列表, 按开区分组
public class AgentList {
	private static AgentList instance = new AgentList();
	public int curGroupIndex = 0;
	private ArrayList<ArrayList<Agent>> groups = new ArrayList<ArrayList<Agent>>();

	public static AgentList getInstance() {
		return instance;
	}

	public void setData(JSONArray data) throws JSONException {
		// Replaces rather than appends, so a fresh download drops the previous groups.
		groups.clear();
		for (int i = 0; i < data.length(); i++) {
			groups.add(Agent.toList(data.getJSONArray(i)));
		}
	}

	public ArrayList<Agent> getArrayList(int group) {
		// A group index at or past the end gives null; DataManager.findAgent relies on that null
		// to end its loop.
		if (group < groups.size()) {
			return groups.get(group);
		}
		return null;
	}
}
