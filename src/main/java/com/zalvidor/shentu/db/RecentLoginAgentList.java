/*
 * Singleton owning the live recent-agent list; DataManager.addRecentLogin moves the entered agent
 * to index 0 and saves it.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.model.Agent;

import java.util.ArrayList;

// 最近登录的代理, 最新的在前
public class RecentLoginAgentList {
	private static RecentLoginAgentList instance = new RecentLoginAgentList();
	private ArrayList<Agent> arrayList = new ArrayList<Agent>();

	public static RecentLoginAgentList getInstance() {
		return instance;
	}

	public ArrayList<Agent> getArrayList() {
		return arrayList;
	}
}
