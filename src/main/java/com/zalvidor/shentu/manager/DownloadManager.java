/*
 * Runs one download stage per call through OkHttpUtil and hands each response to the UI thread,
 * where finishStep parses it into the data singletons and tells MainActivity to continue or report
 * failure. setActivity must be called before any download, and changeServerID before an UPDATEINFO
 * stage, because that stage uses the stored URL.
 */
package com.zalvidor.shentu.manager;

import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AgentList;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.util.OkHttpUtil;
import com.zalvidor.shentu.util.Tools;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

// 按阶段下载: 代理列表, 代理的服务器列表, 区服的版本信息
public class DownloadManager {
	private static DownloadManager instance = new DownloadManager();
	private MainActivity mainActivity;
	private String updateInfoUrl = "";

	public static DownloadManager getInstance() {
		return instance;
	}

	public void setActivity(MainActivity activity) {
		mainActivity = activity;
	}

	// 选中的区服改变
	public void changeServerID() {
		// The server ID goes straight into the query; for example ID 12 ends the URL with
		// GameServerID=12.
		updateInfoUrl = "http://api.game-vendor.example/gameserverapi.do?mod=gameserverapi&act=getupdateinfo&GameServerID="
				+ GlobalStatus.sServerID;
	}

	public void setDownloadStep(final Constants.DownloadStep step) {
		// The default covers UPDATEINFO; the other two stages replace it.
		String url = updateInfoUrl;
		if (step == Constants.DownloadStep.AGENTLIST) {
			url = Constants.AGENT_LIST_URL;
		} else if (step == Constants.DownloadStep.OEMSERVERLIST) {
			url = AppInfo.getInstance().getOemUrl();
			// Loads the chosen agent's recent servers before its server list arrives.
			DataManager.getInstance().setAgent(GlobalStatus.sGameID);
		}

		OkHttpUtil.getInstance().get(url, new OkHttpUtil.OnOkHttpListener() {
			@Override
			public void onSuccess(long currSize, final String data) {
				// OkHttp calls back on its own thread, so parsing and UI updates are moved to the
				// main thread.
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any parse or file error, including a missing key or a state other than
						// 1, is reported as this stage failing.
						try {
							finishStep(step, data);
						} catch (Exception e) {
							Tools.printExceptionInfo(e);
							mainActivity.onDownloadFailed(step);
						}
					}
				});
			}

			@Override
			public void onProcess(final long currSize, final long allSize) {
				// Progress is shown only for the update-info stage and only when the length is
				// known; for example 2048 of 8192 bytes shows 25.
				if (step == Constants.DownloadStep.UPDATEINFO && allSize > 0) {
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mainActivity.updateDownloadResourceDialog("正在下载版本文件", "进度:", (int) (currSize * 100 / allSize),
									"更新阶段: 更新官方资料", "进度:", 0);
						}
					});
				}
			}

			@Override
			public void onFailed(String url, String failInfo) {
				Tools.log(url + " " + failInfo);
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainActivity.onDownloadFailed(step);
					}
				});
			}
		});
	}

	private void finishStep(Constants.DownloadStep step, String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		if (step == Constants.DownloadStep.AGENTLIST) {
			SoInfo.getInstance().setName(obj.getString("SoVersion"));
			AgentList.getInstance().setData(obj.getJSONArray("Groups"));
			mainActivity.showAgentList();
		} else if (step == Constants.DownloadStep.OEMSERVERLIST) {
			Config.getInstance().setData(obj.getJSONObject("Config"));
			OEMServerList.getInstance().setData(obj.getJSONArray("Groups"));
			mainActivity.showServerList();
		} else {
			// Any state other than "1" throws and so reaches the failure path in onSuccess.
			if (!obj.getString("state").equals("1")) {
				throw new Exception("no update info for server " + GlobalStatus.sServerID);
			}

			// 版本信息存为资源路径下的version
			File path = DataManager.getInstance().getResourcePath();
			path.mkdirs();
			// Writes the raw response text, replacing any earlier version file.
			try (FileOutputStream out = new FileOutputStream(new File(path, "version"))) {
				out.write(data.getBytes("UTF-8"));
			}

			// Recorded only after the version file is written, so a failed write leaves the recent
			// lists unchanged.
			DataManager.getInstance().addRecentLogin();
		}
	}
}
