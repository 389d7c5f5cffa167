/*
 * Static selection state shared app-wide; DownloadManager and DataManager read it to build URLs,
 * resource paths and recent-login records.
 */
package com.zalvidor.shentu.constants;

public class GlobalStatus {
	public static int sServerID = 0; // 选中的区服ID
	public static String sServerName = "";
	public static String sGameID = ""; // 选中的代理ID
	public static String sGroupAppID = ""; // 选中的版本
	public static String sResourceType = ""; // 区服的资源类型
	public static boolean sEnterGame = false;
}
