/*
 * Singleton holding the agent's server list as ServerGroup objects, rebuilt by setData from the
 * downloaded Groups array. Lookups by group index or area ID only see servers whose test flag
 * equals showTestServer, so toggling that flag changes what both return.
 */
package com.zalvidor.shentu.db;

import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerGroup;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

// 代理的服务器列表: 游戏版本和它们的区服
public class OEMServerList {
	private static OEMServerList instance = new OEMServerList();
	private ArrayList<ServerGroup> serverGroups = new ArrayList<ServerGroup>();
	private boolean showTestServer = false;

	public static OEMServerList getInstance() {
		return instance;
	}

	public void setData(JSONArray data) throws JSONException {
		serverGroups.clear();
		for (int i = 0; i < data.length(); i++) {
			serverGroups.add(new ServerGroup(data.getJSONObject(i)));
		}
	}

	public ArrayList<ServerGroup> getServerGroups() {
		return serverGroups;
	}

	// 只列出与showTestServer相符的区服: 测试服或正式服
	public List<Server> getServerListByGroupIndex(int index) {
		// An index past the end gives null; getServerById only passes indices below the size.
		if (index >= serverGroups.size()) {
			return null;
		}

		List<Server> list = new ArrayList<Server>();
		for (Server server : serverGroups.get(index).getServers()) {
			if (server.isTest() == showTestServer) {
				list.add(server);
			}
		}
		return list;
	}

	public Server getServerById(int serverID) {
		for (int i = 0; i < serverGroups.size(); i++) {
			// Searches the filtered lists, so a server of the other kind (test or live) is not
			// found; the first matching area ID wins.
			for (Server server : getServerListByGroupIndex(i)) {
				if (server.getAreaId() == serverID) {
					return server;
				}
			}
		}
		return null;
	}

	public boolean getShowTestServer() {
		return showTestServer;
	}

	public void setShowTestServer(boolean showTestServer) {
		this.showTestServer = showTestServer;
	}
}
