/*
 * Parses one game-version group: keeps its JSON for app ID, name and notice, its Editions array,
 * and a Server for each Servers entry.
 */
package com.zalvidor.shentu.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// 游戏版本, 包含它的公告、版本内容和区服
public class ServerGroup {
	private JSONObject data;
	private JSONArray editions;
	private ArrayList<Server> servers = new ArrayList<Server>();

	public ServerGroup(JSONObject data) throws JSONException {
		this.data = data;
		// Both arrays are required; a missing one throws, which fails OEMServerList.setData and so
		// the whole stage.
		editions = data.getJSONArray("Editions");

		JSONArray array = data.getJSONArray("Servers");
		for (int i = 0; i < array.length(); i++) {
			servers.add(new Server(array.getJSONObject(i)));
		}
	}

	public String getAppID() {
		return data.optString("AppID");
	}

	public String getName() {
		return data.optString("Name");
	}

	public String getNotice() {
		return data.optString("Notice");
	}

	public String getEditionContent(int index) {
		// An out-of-range index gives an empty string.
		return editions.optString(index);
	}

	public ArrayList<Server> getServers() {
		return servers;
	}
}
