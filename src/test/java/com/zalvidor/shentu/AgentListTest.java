package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class AgentListTest extends Harness {
	@Test
	public void startShowsGroupsAgentsAndVersions() {
		start();
		assertTrue(screen().containsAll(Arrays.asList("火爆开区", "即将开区", "刚刚开区", "今日即将开区", "今日已开区", "未来开区", "历史开区",
				"龙城霸业", "沙城争霸", "App v1.0.0", "Nav v2.3.1")));
		assertEquals(-1, screen().indexOf("屠龙归来"));
	}
}
