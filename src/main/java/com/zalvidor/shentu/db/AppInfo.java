/*
 * Singleton holding the installed app's version name, read from the package manager in init, and
 * the OEM server-list URL that DownloadManager fetches in the OEMSERVERLIST stage.
 */
package com.zalvidor.shentu.db;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zalvidor.shentu.util.Tools;

public class AppInfo {
	private static AppInfo instance = new AppInfo();
	private String versionName = "";
	private String oemUrl = "";

	public static AppInfo getInstance() {
		return instance;
	}

	public void init(Context context) {
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Tools.printExceptionInfo(e);
		}
	}

	public String getVersionName() {
		return versionName;
	}

	public String getOemUrl() {
		return oemUrl;
	}

	public void setOemUrl(String oemUrl) {
		this.oemUrl = oemUrl;
	}
}
