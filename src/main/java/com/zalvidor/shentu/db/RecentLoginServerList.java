/*
 * Singleton owning the recent-server entries for the current agent; DataManager.setAgent reloads
 * it from that agent's preference key, so its contents change with the agent.
 */
package com.zalvidor.shentu.db;

import java.util.ArrayList;
import java.util.Map;

// 最近登录的区服 (ServerID, ServerName, Res), 最新的在前
public class RecentLoginServerList {
	private static RecentLoginServerList instance = new RecentLoginServerList();
	private ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();

	public static RecentLoginServerList getInstance() {
		return instance;
	}

	public ArrayList<Map<String, String>> getArrayList() {
		return arrayList;
	}
}
