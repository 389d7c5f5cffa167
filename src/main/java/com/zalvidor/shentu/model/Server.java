/*
 * Reads one server's fields from its JSON object; a missing AreaID reads 0 and only Test equal to
 * 1 marks a test server.
 */
package com.zalvidor.shentu.model;

import org.json.JSONObject;

// 区服
public class Server {
	private JSONObject data;

	public Server(JSONObject data) {
		this.data = data;
	}

	public int getAreaId() {
		return data.optInt("AreaID");
	}

	public String getName() {
		return data.optString("Name");
	}

	public String getResType() {
		return data.optString("Res");
	}

	public boolean isTest() {
		return data.optInt("Test") == 1;
	}
}
