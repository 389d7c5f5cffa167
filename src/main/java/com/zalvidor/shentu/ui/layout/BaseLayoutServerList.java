/*
 * Base layout for server-list screens: it keeps the Context and the MainActivity, and asks a
 * remote game-server API which server the current server has been merged into. The response runs
 * down one of two paths. On success it writes the new ID into GlobalStatus.sServerID, tells
 * DownloadManager, and opens the resource-download dialog. On failure it deletes the recent server
 * and shows an alert. Both paths post their UI work to the activity's thread, so nothing happens
 * until setActivity has been called.
 */
package com.zalvidor.shentu.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hzyotoy.base.util.ScreenUtil;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.util.OkHttpUtil;
import com.zalvidor.shentu.util.Tools;

import org.json.JSONObject;
import org.json.JSONTokener;

//游戏的基础布局
public class BaseLayoutServerList extends RelativeLayout {
	protected Context context; // 上下文环境
	protected MainActivity mainActivity;

	public BaseLayoutServerList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setActivity(Activity activity) {
		// The cast throws ClassCastException for any Activity that is not a MainActivity.
		mainActivity = (MainActivity) activity;
	}

	// 获取合区后的服务器ID
	protected void getAfterMergeServerID() {
		String url = "http://api.game-vendor.example/gameserverapi.do?mod=gameserverapi&act=getmergetoserverid&GameServerID="
				+ GlobalStatus.sServerID;
		OkHttpUtil.getInstance().get(url, new OkHttpUtil.OnOkHttpListener() {

			@Override
			public void onSuccess(long currSize, String data) {
				try {
					JSONTokener jsonParser = new JSONTokener(data);
					JSONObject obj = (JSONObject) jsonParser.nextValue();
					// Only state "1" counts as success; a missing key makes getString throw, and
					// the catch below sends that to the failure path.
					if (obj.getString("state").equals("1")) {
						String afterMergedID = obj.getString("mergetoserverid");

						if (afterMergedID != null) {
							// The server ID is replaced first, so that changeServerID and the
							// download that follows both see the merged ID.
							GlobalStatus.sServerID = Integer.parseInt(afterMergedID);
							DownloadManager.getInstance().changeServerID();
							startDownloadResource();
						}
					} else {
						Tools.log("get merged server id failure");
						getMergedServerIDFailure();
					}
				} catch (Exception e) {
					Tools.printExceptionInfo(e);
					getMergedServerIDFailure();
				}
			}

			@Override
			public void onProcess(long currSize, long allSize) {

			}

			@Override
			public void onFailed(String url, String failInfo) {
				getMergedServerIDFailure();
			}
		});
	}

	protected void showScrollBarImage(ImageView iv, int itemHeight, int sumNum) {
		// 一个item的高度
		int oneItemHeight = ScreenUtil.dp2px(getContext(), itemHeight);
		// Counts how many rows fit, rounding up: with 100 px rows and a 350 px measured height,
		// ceil(3.5) gives 4, so sumNum 4 or more hides the image and fewer shows it.
		int showItems = (int) Math.ceil(iv.getMeasuredHeight() / (double) oneItemHeight);
		if (sumNum >= showItems) {
			iv.setVisibility(View.INVISIBLE);
		} else {
			iv.setVisibility(View.VISIBLE);
		}
	}

	protected void getMergedServerIDFailure() {
		if (mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DataManager.getInstance().deleteRecentServer();
					if (mainActivity != null) {
						mainActivity.showAlertDialog(Constants.AlertDialogType.NULL, "该区已经被合并至其他区, 请在右侧服务器列表重新选区");
					}
				}
			});
		}
	}

	protected void startDownloadResource() {
		if (mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The game-entry flag and the UPDATEINFO download step are set before the
					// dialog opens, starting at zero progress.
					GlobalStatus.sEnterGame = true;
					DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.UPDATEINFO);

					// 初始化下载对话框
					if (mainActivity != null) {
						mainActivity.hideLayout();
						mainActivity.showDownloadResourceDialog();
						mainActivity.updateDownloadResourceDialog("正在下载版本文件", "进度:", 0, "更新阶段: 更新官方资料", "进度:", 0);
					}
				}
			});
		}
	}
}
