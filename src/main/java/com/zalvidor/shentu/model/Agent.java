/*
 * Wraps one agent's JSON object from the agent list and reads fields on demand; DataManager stores
 * this same object, so the getters work alike for downloaded and saved agents.
 */
package com.zalvidor.shentu.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// 代理, 数据来自代理列表
public class Agent {
	private JSONObject data;

	public Agent(JSONObject data) {
		this.data = data;
	}

	public static ArrayList<Agent> toList(JSONArray array) throws JSONException {
		ArrayList<Agent> list = new ArrayList<Agent>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new Agent(array.getJSONObject(i)));
		}
		return list;
	}

	public JSONObject getData() {
		return data;
	}

	public String getID() {
		// Empty string when ID is absent, so all agents without an ID match each other in ID
		// comparisons.
		return data.optString("ID");
	}

	public String getName() {
		return data.optString("Name");
	}

	public String getStartTime() {
		return data.optString("StartTime");
	}

	public String getDesc() {
		return data.optString("Desc");
	}

	public String getOemUrl() {
		return data.optString("OemUrl");
	}

	public boolean getIsNew() {
		// Flags are true only for the integer 1; missing or other values read false.
		return data.optInt("IsNew") == 1;
	}

	public boolean getIsHot() {
		return data.optInt("IsHot") == 1;
	}
}
