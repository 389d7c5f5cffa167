/*
 * Checks the agent-list screen through Harness: which groups and agents the start screen shows,
 * what a group lists, and how the star puts an agent under 我的收藏 and keeps it there after a
 * restart. It also covers the paths that open an agent's server list, and checks that a failed
 * server-list download leaves the agent list in place.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class AgentListTest extends Harness {
	@Test
	public void startShowsGroupsAgentsAndVersions() {
		start();
		assertTrue(screen().containsAll(Arrays.asList("火爆开区", "即将开区", "刚刚开区", "今日即将开区", "今日已开区", "未来开区", "历史开区",
				"龙城霸业", "沙城争霸", "App v1.0.0", "Nav v2.3.1")));
		assertFalse(screen().contains("屠龙归来"));
	}

	@Test
	public void groupShowsItsAgentsWithMarks() {
		start();
		click("刚刚开区");
		List<String> screen = screen();
		int row = screen.indexOf("屠龙归来");
		assertEquals(Arrays.asList("屠龙归来", "12-09 18:00", "刚刚开启", "☆", "王者传奇", "新", "12-09 20:00", "合击版本", "☆"),
				screen.subList(row, screen.size()));
		assertFalse(screen.contains("龙城霸业"));
	}

	@Test
	public void starTogglesFavoriteThatSurvivesRestart() {
		start();
		click("沙城争霸/☆");
		assertEquals(Arrays.asList("最近登录", "我的收藏", "沙城争霸", "App v1.0.0"), screen().subList(0, 4));
		assertTrue(screen().contains("★"));

		click("沙城争霸/★");
		// The second click on the star must take the agent back out of 我的收藏, leaving only the two
		// headers before the version label.
		assertEquals(Arrays.asList("最近登录", "我的收藏", "App v1.0.0"), screen().subList(0, 3));

		click("沙城争霸/☆");
		start();
		assertEquals(Arrays.asList("最近登录", "我的收藏", "沙城争霸", "App v1.0.0"), screen().subList(0, 4));
		assertTrue(screen().contains("★"));
	}

	@Test
	public void choosingAnAgentOpensItsServerList() {
		start();
		click("沙城争霸");
		waitFor("攻沙经典版");
		assertFalse(screen().contains("火爆开区"));

		start();
		click("刚刚开区");
		click("屠龙归来/☆");
		click("火爆开区");
		click("屠龙归来"); // under 我的收藏
		waitFor("1.76复古版");

		// Records a recent login by hand instead of entering a server. After the restart the entry
		// must appear under 最近登录, and clicking it must open the list that holds 攻沙经典版.
		recordRecentServer("1005", 201, "沙城1区", "sc1");
		start();
		click("王者传奇"); // under 最近登录
		waitFor("攻沙经典版");
	}

	@Test
	public void agentWithoutServerListIsToldAndListStays() {
		start();
		click("即将开区");
		click("烈焰传说");
		// Waits on the toast count because the failure is only reported after the download
		// attempt; the groups and the clicked agent must still be on screen afterwards.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("下载失败, 请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(screen().containsAll(Arrays.asList("火爆开区", "烈焰传说")));
	}
}
