/*
 * Singleton owning the live favourite-agent list; DataManager fills it from preferences, edits the
 * returned list in place, then saves it.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.model.Agent;

import java.util.ArrayList;

// 收藏的代理
public class FavoriteAgentList {
	private static FavoriteAgentList instance = new FavoriteAgentList();
	private ArrayList<Agent> arrayList = new ArrayList<Agent>();

	public static FavoriteAgentList getInstance() {
		return instance;
	}

	public ArrayList<Agent> getArrayList() {
		return arrayList;
	}
}
