/*
 * Loads, edits and saves the favourite and recent-login lists through SharedPreference as JSON
 * arrays, keeping the in-memory singleton lists and the stored arrays in step. init must run first
 * because it stores the Context used by every read and save; setAgent then picks the agent whose
 * recent-server key (RECENT_SERVERS plus the agent ID) later reads and writes use. Each edit
 * changes the shared list in place and then rewrites the whole stored array.
 */
package com.zalvidor.shentu.manager;

import android.content.Context;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AgentList;
import com.zalvidor.shentu.db.FavoriteAgentList;
import com.zalvidor.shentu.db.RecentLoginAgentList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.SharedPreference;
import com.zalvidor.shentu.model.Agent;
import com.zalvidor.shentu.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// 收藏和最近登录的列表 (保存在本机; 最近登录的区服按代理分开), 以及区服的资源路径
public class DataManager {
	private static final String FAVORITE_AGENTS = "FavoriteAgentList";
	private static final String RECENT_AGENTS = "RecentLoginAgentList";
	private static final String RECENT_SERVERS = "RecentLoginServerList";

	private static DataManager instance = new DataManager();
	private Context context;
	private File resourcePath;
	/**
	 * Also the suffix of the recent-server preference key, so saves go under the agent last passed
	 * to setAgent.
	 */
	private String agentID = ""; // 正在进入的代理

	public static DataManager getInstance() {
		return instance;
	}

	// 读取保存的代理列表
	public void init(Context context) {
		this.context = context;

		ArrayList<Agent> favoriteList = FavoriteAgentList.getInstance().getArrayList();
		ArrayList<Agent> recentAgentList = RecentLoginAgentList.getInstance().getArrayList();
		// Cleared before loading so a repeated init doesn't duplicate entries; if the first read
		// throws both lists stay empty, if the second throws only favourites are loaded.
		favoriteList.clear();
		recentAgentList.clear();
		try {
			favoriteList.addAll(Agent.toList(SharedPreference.getInstance().getArray(context, FAVORITE_AGENTS)));
			recentAgentList.addAll(Agent.toList(SharedPreference.getInstance().getArray(context, RECENT_AGENTS)));
		} catch (JSONException e) {
			Tools.printExceptionInfo(e);
		}
	}

	// 选中代理: 读取它最近登录的区服
	public void setAgent(String agentID) {
		this.agentID = agentID;

		ArrayList<Map<String, String>> recentServerList = RecentLoginServerList.getInstance().getArrayList();
		recentServerList.clear();
		try {
			// Each stored entry is a flat object such as
			// {"ServerID":"12","ServerName":"...","Res":"..."}; every value is read back into the
			// map as a string.
			JSONArray servers = SharedPreference.getInstance().getArray(context, RECENT_SERVERS + agentID);
			for (int i = 0; i < servers.length(); i++) {
				JSONObject obj = servers.getJSONObject(i);
				Map<String, String> server = new HashMap<String, String>();
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					server.put(key, obj.getString(key));
				}
				recentServerList.add(server);
			}
		} catch (JSONException e) {
			Tools.printExceptionInfo(e);
		}
	}

	public void initResourcePath() {
		// Depends on GlobalStatus.sResourceType for the chosen server; it must run before the
		// update-info stage finishes, since finishStep writes the version file into this folder.
		resourcePath = new File(context.getFilesDir(), GlobalStatus.sResourceType);
	}

	public File getResourcePath() {
		return resourcePath;
	}

	// 从最近登录中删除选中的区服
	public void deleteRecentServer() {
		// Removes every entry with the selected server ID, then rewrites this agent's stored list.
		removeServer(String.valueOf(GlobalStatus.sServerID));
		saveRecentServers();
	}

	// 收藏或取消收藏该分组的代理
	public void updateFavoriteAgentList(int group, int position) {
		// Toggle: if an agent with the same ID is already a favourite it is removed, otherwise
		// this one is appended at the end; group must be a valid index, since an out-of-range one
		// yields null here.
		Agent agent = AgentList.getInstance().getArrayList(group).get(position);
		ArrayList<Agent> list = FavoriteAgentList.getInstance().getArrayList();
		if (!removeAgent(list, agent.getID())) {
			list.add(agent);
		}
		saveAgents(FAVORITE_AGENTS, list);
	}

	// 记录进入的代理和区服, 最新的在前
	public void addRecentLogin() {
		// The agent entry is moved to the front only when the agent is found; the server entry is
		// recorded either way.
		Agent agent = findAgent(agentID);
		if (agent != null) {
			ArrayList<Agent> list = RecentLoginAgentList.getInstance().getArrayList();
			// Removing first keeps one entry per agent; for example [B, A, C] after entering A
			// becomes [A, B, C].
			removeAgent(list, agentID);
			list.add(0, agent);
			saveAgents(RECENT_AGENTS, list);
		}

		Map<String, String> server = new HashMap<String, String>();
		server.put("ServerID", String.valueOf(GlobalStatus.sServerID));
		server.put("ServerName", GlobalStatus.sServerName);
		server.put("Res", GlobalStatus.sResourceType);
		// Same move-to-front for servers, matched by the ServerID string.
		removeServer(server.get("ServerID"));
		RecentLoginServerList.getInstance().getArrayList().add(0, server);
		saveRecentServers();
	}

	private Agent findAgent(String agentID) {
		// A copy, so the addAll calls below don't grow the recent list; the search order is
		// recent, favourites, then downloaded groups, so the first match wins even if its saved
		// JSON is older than the latest download.
		ArrayList<Agent> list = new ArrayList<Agent>(RecentLoginAgentList.getInstance().getArrayList());
		list.addAll(FavoriteAgentList.getInstance().getArrayList());
		// Walks the groups until getArrayList returns null past the last one.
		for (int i = 0; AgentList.getInstance().getArrayList(i) != null; i++) {
			list.addAll(AgentList.getInstance().getArrayList(i));
		}

		for (Agent agent : list) {
			if (agent.getID().equals(agentID)) {
				return agent;
			}
		}
		return null;
	}

	private boolean removeAgent(ArrayList<Agent> list, String agentID) {
		// Removes only the first match and reports whether one was found; updateFavoriteAgentList
		// uses the result to choose between add and remove.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getID().equals(agentID)) {
				list.remove(i);
				return true;
			}
		}
		return false;
	}

	private void removeServer(String serverID) {
		ArrayList<Map<String, String>> list = RecentLoginServerList.getInstance().getArrayList();
		// Iterates backwards so removals don't shift indices not yet visited, which lets it remove
		// every duplicate.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).get("ServerID").equals(serverID)) {
				list.remove(i);
			}
		}
	}

	private void saveAgents(String key, ArrayList<Agent> list) {
		JSONArray array = new JSONArray();
		for (Agent agent : list) {
			// Stores each agent's own JSON object, which Agent.toList rebuilds on the next init.
			array.put(agent.getData());
		}
		SharedPreference.getInstance().putArray(context, key, array);
	}

	private void saveRecentServers() {
		JSONArray array = new JSONArray();
		for (Map<String, String> server : RecentLoginServerList.getInstance().getArrayList()) {
			array.put(new JSONObject(server));
		}
		// The key uses the current agentID, the same key setAgent read from.
		SharedPreference.getInstance().putArray(context, RECENT_SERVERS + agentID, array);
	}
}
