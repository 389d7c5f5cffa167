/*
 * Checks what 开始游戏 does through Harness. It covers the toasts when no edition is chosen or the
 * protocol is unticked, and the update-info download with its progress dialog and the version file
 * it writes. It also checks how merged servers are followed or dropped, and that a failed update
 * records no recent server or agent.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.RecentLoginAgentList;
import com.zalvidor.shentu.db.RecentLoginServerList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class StartGameTest extends Harness {
	/**
	 * Reads filesDir/<res>/version as UTF-8, so "lc176" reads files/lc176/version, the file the
	 * download is expected to write.
	 */
	private String version(String res) throws Exception {
		return new String(Files.readAllBytes(new File(activity.getFilesDir(), res + "/version").toPath()), "UTF-8");
	}

	@Test
	public void startNeedsAServerAndTheProtocolTicked() {
		GlobalStatus.sServerID = 0; // as in a new process
		openLongcheng();
		click("最近登录");
		click("开始游戏");
		assertEquals("请先选择一个游戏版本", ShadowToast.getTextOfLatestToast());

		click("游戏版本");
		click("1.76复古版");
		// Unticks the protocol box, which Harness.label shows as "[x]", so the second toast is
		// about the protocol.
		click("[x]");
		click("开始游戏");
		assertEquals("请勾选同意下方的服务协议, 才可进入游戏哦", ShadowToast.getTextOfLatestToast());
		assertFalse(screen().contains("正在下载版本文件"));
	}

	@Test
	public void startDownloadsUpdateInfoAndRecordsTheServer() throws Exception {
		openLongcheng();
		click("1.76复古版");
		click("龙城2区");
		click("开始游戏");
		// "100%" is the text updateProcess writes at full progress, so this waits for the download
		// to finish.
		waitFor("100%");
		assertTrue(screen().containsAll(Arrays.asList("正在下载版本文件", "进度:", "更新阶段: 更新官方资料")));
		assertFalse(screen().contains("龙城2区"));
		assertTrue(version("lc176").contains("\"Version\":\"1.0.3\""));

		start();
		// After the restart, the agent just entered is expected first under 最近登录.
		assertEquals(Arrays.asList("最近登录", "龙城霸业", "我的收藏"), screen().subList(0, 3));
		click("龙城霸业");
		waitFor("1.76复古版");
		click("最近登录");
		assertTrue(screen().containsAll(Arrays.asList("已选区服:龙城2区", "龙城2区")));
	}

	@Test
	public void mergedServerDownloadsForTheServerItWentTo() throws Exception {
		start();
		// Records server 103. The test expects the start to follow its merge to 101, writing
		// version 1.0.1 and storing 101 as the newest recent server.
		recordRecentServer("1001", 103, "龙城3区", "lc176");
		openLongcheng();
		click("最近登录");
		assertTrue(screen().contains("已选区服:龙城3区"));
		click("开始游戏");
		waitFor("100%");
		assertTrue(version("lc176").contains("\"Version\":\"1.0.1\""));
		assertEquals("101", RecentLoginServerList.getInstance().getArrayList().get(0).get("ServerID"));
	}

	@Test
	public void serverMergedToNoneIsToldAndLeavesRecentList() {
		start();
		// The test expects server 104 to have no merge target. Starting it must then show a
		// message on screen and empty the recent list.
		recordRecentServer("1001", 104, "龙城4区", "lc176");
		openLongcheng();
		click("最近登录");
		click("开始游戏");
		waitFor("该区已经被合并至其他区, 请在右侧服务器列表重新选区");
		assertTrue(RecentLoginServerList.getInstance().getArrayList().isEmpty());
	}

	@Test
	public void failedUpdateInfoIsToldAndRecordsNothing() {
		start();
		// The test expects 沙城2区 to have no update info. The failure path must then show the server
		// list again and leave both recent lists empty.
		click("沙城争霸");
		waitFor("攻沙经典版");
		click("攻沙经典版");
		click("沙城2区");
		click("开始游戏");
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("下载失败, 请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(screen().contains("沙城2区"));
		assertFalse(screen().contains("正在下载版本文件"));
		assertTrue(RecentLoginServerList.getInstance().getArrayList().isEmpty());
		assertTrue(RecentLoginAgentList.getInstance().getArrayList().isEmpty());
	}
}
