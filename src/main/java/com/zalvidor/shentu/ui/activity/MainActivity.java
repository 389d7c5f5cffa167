/*
 * Hosts the launcher's two screens, an agent list and one agent's server list, plus a download
 * progress dialog. onCreate stores the real screen width before inflating the layout and hands
 * this activity to both layouts. It then initialises the agent list, AppInfo and DataManager, and
 * last of all gives itself to DownloadManager with the step set to AGENTLIST. The public methods
 * switch which layout shows, show toasts and alerts, and open, fill and close the dialog.
 */
package com.zalvidor.shentu.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hzyotoy.base.util.ScreenUtil;
import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.ui.layout.LayoutAgentList;
import com.zalvidor.shentu.ui.layout.LayoutSingleServerList5;

public class MainActivity extends Activity {
	private LayoutAgentList layoutAgentList;
	private LayoutSingleServerList5 layoutServerList;
	private Dialog downloadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics counts the system-bar areas too. The width is stored before
		// setContentView so anything that reads ScreenUtil.sRealPixelWidth while the layouts
		// inflate or init already sees it.
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		ScreenUtil.sRealPixelWidth = metrics.widthPixels;

		setContentView(R.layout.st_activity_main);
		layoutAgentList = findViewById(R.id.layoutAgentList);
		layoutServerList = findViewById(R.id.layoutSingleServerList5);
		layoutAgentList.setActivity(this);
		layoutServerList.setActivity(this);
		layoutAgentList.init();

		AppInfo.getInstance().init(this);
		DataManager.getInstance().init(this);
		DownloadManager.getInstance().setActivity(this);
		DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.AGENTLIST);
	}

	// 代理列表已下载
	public void showAgentList() {
		layoutAgentList.updateUI();
	}

	// 代理的服务器列表已下载; initView在这里才做, 因为它按代理的Config显示用户协议和客服按钮
	public void showServerList() {
		// GONE, unlike the INVISIBLE in hideLayout, frees the agent list's space for the server
		// list.
		layoutAgentList.setVisibility(View.GONE);
		layoutServerList.setVisibility(View.VISIBLE);
		layoutServerList.initView();
		layoutServerList.updateUI();
	}

	public void onDownloadFailed(Constants.DownloadStep step) {
		if (step == Constants.DownloadStep.UPDATEINFO) {
			// Precondition: showDownloadResourceDialog has already run, since downloadDialog is
			// null until then; any other step only gets the toast.
			downloadDialog.dismiss();
			layoutServerList.setVisibility(View.VISIBLE);
		}
		showToast("下载失败, 请稍后重试");
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showAlertDialog(Constants.AlertDialogType type, String msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
	}

	public void hideLayout() {
		layoutServerList.setVisibility(View.INVISIBLE);
	}

	public void showDownloadResourceDialog() {
		// Each call makes a new dialog and replaces the one kept in downloadDialog, which the
		// update methods and onDownloadFailed use. Because it is not cancelable, neither back nor
		// a touch outside closes it.
		downloadDialog = new Dialog(this);
		downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		downloadDialog.setContentView(R.layout.st_dialog_download);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
	}

	public void updateDownloadResourceDialog(String title1, String label1, int process1, String title2, String label2, int process2) {
		updateProcess(R.id.TvTitle1, title1, R.id.TvTitle2, label1, R.id.TvProcess1, R.id.IvProgressBar1, process1);
		updateProcess(R.id.TvTitle3, title2, R.id.TvTitle4, label2, R.id.TvProcess2, R.id.IvProgressBar2, process2);
	}

	/**
	 * process appears twice: as text, where 45 gives "45%", and as bar progress. The bar clamps it
	 * to its range, 0 to 100 by default, but the text does not.
	 */
	private void updateProcess(int titleId, String title, int labelId, String label, int processId, int barId, int process) {
		((TextView) downloadDialog.findViewById(titleId)).setText(title);
		((TextView) downloadDialog.findViewById(labelId)).setText(label);
		((TextView) downloadDialog.findViewById(processId)).setText(process + "%");
		((ProgressBar) downloadDialog.findViewById(barId)).setProgress(process);
	}
}
