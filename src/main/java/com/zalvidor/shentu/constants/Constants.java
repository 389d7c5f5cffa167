/*
 * Holds the agent-list download address, plus enums for dialog follow-ups and the three download
 * stages.
 */
package com.zalvidor.shentu.constants;

public class Constants {
	// 代理列表的下载地址
	public static final String AGENT_LIST_URL = "http://api.game-vendor.example/agentlist.json";

	// 提示框关闭后要做的事
	public enum AlertDialogType {
		NULL
	}

	// 下载阶段: 代理列表, 代理的服务器列表, 区服的版本信息
	public enum DownloadStep {
		AGENTLIST,
		OEMSERVERLIST,
		UPDATEINFO
	}
}
