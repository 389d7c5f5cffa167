/*
 * Checks the single-agent server screen through Harness. It covers the user protocol, shown until
 * accepted, each edition's servers and the current selection, and recent logins limited to the
 * agent on screen. It also covers the notice and info buttons, the service-centre panel, and the
 * five taps that switch to test servers and back.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class ServerListTest extends Harness {
	/**
	 * Waits until the edition shows, so the server list has downloaded before the test reads the
	 * screen.
	 */
	private void open(String agent, String edition) {
		start();
		click(agent);
		waitFor(edition);
	}

	private void openLongcheng176() {
		// openLongcheng accepts the protocol first, so the dialog is gone before the edition is
		// clicked.
		openLongcheng();
		click("1.76复古版");
	}

	@Test
	public void openShowsEditionsVersionsAndProtocolUntilAccepted() {
		open("龙城霸业", "1.76复古版");
		assertTrue(screen().containsAll(Arrays.asList("游戏用户服务协议", "龙城霸业用户协议\n请文明游戏, 禁止使用外挂。",
				"1.85合击版", "App v1.0.0", "Nav v2.3.1", "游戏版本列表")));
		click("关闭");
		assertFalse(screen().contains("同意"));

		// After 关闭 the protocol must show again, since openLongcheng waits for 同意. Once it is
		// accepted, neither that path nor a plain open shows it.
		openLongcheng();
		assertFalse(screen().contains("同意"));

		open("龙城霸业", "1.76复古版");
		assertFalse(screen().contains("同意"));
	}

	@Test
	public void editionShowsItsServersAndSelection() {
		openLongcheng176();
		assertTrue(screen().containsAll(Arrays.asList("当前版本:1.76复古版", "已选区服:龙城1区", "龙城1区", "龙城2区", "开始游戏")));
		assertFalse(screen().contains("龙城测试服"));

		click("龙城2区");
		assertTrue(screen().contains("已选区服:龙城2区"));
	}

	@Test
	public void recentServersListThoseThisAgentHolds() {
		start();
		// The entries are recorded before the agent opens. The entry for 1002 belongs to another
		// agent and must be filtered out of 龙城霸业's list.
		recordRecentServer("1002", 201, "沙城1区", "sc1");
		recordRecentServer("1001", 102, "龙城2区", "lc176");
		recordRecentServer("1001", 111, "合击1区", "lc185");
		recordRecentServer("1001", 102, "龙城2区", "lc176"); // newest first, no repeats
		recordRecentServer("1001", 103, "龙城3区", "lc176"); // merged away: not listed, but the newest is selected
		openLongcheng();
		click("最近登录");
		assertTrue(screen().containsAll(Arrays.asList("最近登录过的区", "已选区服:龙城3区", "龙城2区", "合击1区", "开始游戏")));
		assertFalse(screen().contains("沙城1区"));

		click("合击1区");
		assertTrue(screen().contains("已选区服:合击1区"));
		click("龙城2区");
		assertTrue(screen().contains("已选区服:龙城2区"));
	}

	@Test
	public void editionButtonsShowNoticeAndEditions() {
		openLongcheng176();
		click("游戏公告");
		assertTrue(screen().contains("公告\n今晚19点开放龙城2区"));
		assertFalse(screen().contains("开始游戏"));
		String[] buttons = {"版本规划", "开区记录", "游戏规则", "游戏攻略"};
		String[] texts = {"1.76版本规划: 每周开新区", "开区记录: 龙城1区 12-01", "游戏规则: 禁止外挂", "新手攻略: 先去比奇城"};
		// Each info button replaces the panel text, so only its own text is checked after each
		// click.
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertTrue(screen().contains(texts[i]));
		}

		// × must close the panel and bring back the server list; 返回 then goes back to choosing an
		// edition.
		click("×");
		assertTrue(screen().containsAll(Arrays.asList("龙城1区", "开始游戏")));
		assertFalse(screen().contains(texts[3]));

		click("返回");
		assertTrue(screen().containsAll(Arrays.asList("1.76复古版", "1.85合击版", "请先选择要玩的版本")));
		assertFalse(screen().contains("龙城1区"));
	}

	@Test
	public void serviceCenterShowsContactsOrIsHidden() {
		openLongcheng176();
		click("客服中心");
		assertTrue(screen().containsAll(Arrays.asList("QQ: 800012345", "微信: longcheng_kf", "官网: www.longcheng.example")));
		click("关闭");
		assertFalse(screen().contains("QQ: 800012345"));

		// The test expects 沙城争霸 to show no protocol and no 客服中心 button on its server screen.
		open("沙城争霸", "攻沙经典版");
		assertFalse(screen().contains("同意")); // no protocol
		click("攻沙经典版");
		assertTrue(screen().contains("沙城1区"));
		assertFalse(screen().contains("客服中心"));
	}

	@Test
	public void fiveTapsToggleTestServers() {
		openLongcheng176();
		// Five taps on empty screen must list and select 龙城测试服 in place of the normal servers;
		// five more must switch back.
		for (int i = 0; i < 5; i++) {
			tap();
		}
		assertTrue(screen().containsAll(Arrays.asList("龙城测试服", "已选区服:龙城测试服")));
		assertFalse(screen().contains("龙城1区"));

		for (int i = 0; i < 5; i++) {
			tap();
		}
		assertTrue(screen().containsAll(Arrays.asList("龙城1区", "龙城2区")));
		assertFalse(screen().contains("龙城测试服"));
	}
}
