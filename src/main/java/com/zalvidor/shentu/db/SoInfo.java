/*
 * Singleton holding the SoVersion string taken from the agent-list download.
 */
package com.zalvidor.shentu.db;

// 导航(代理列表)的版本
public class SoInfo {
	private static SoInfo instance = new SoInfo();
	private String name = "";

	public static SoInfo getInstance() {
		return instance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
