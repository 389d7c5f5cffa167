/*
 * Singleton wrapping the Config object from the agent's server-list response; opt lookups give 0
 * or an empty string for missing keys.
 */
package com.zalvidor.shentu.db;

import org.json.JSONObject;

// 代理的配置: 用户协议和客服联系方式
public class Config {
	private static Config instance = new Config();
	private JSONObject data = new JSONObject();

	public static Config getInstance() {
		return instance;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public boolean showContactUsBtn() {
		// Only the value 1 shows the button; an absent key reads as 0.
		return data.optInt("ShowContactUs") == 1;
	}

	public String getUserProtocol() {
		return data.optString("UserProtocol");
	}

	// QQ, Wechat, Website
	public String getContact(String name) {
		return data.optString(name);
	}
}
