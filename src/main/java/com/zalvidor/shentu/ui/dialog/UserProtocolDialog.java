/*
 * Shows the protocol text from Config, rendered from HTML, in a dialog with two buttons. Accepting
 * stores true through SharedPreference and then dismisses; closing only dismisses, so the stored
 * flag keeps its earlier value.
 */
package com.zalvidor.shentu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hzyotoy.base.util.ScreenUtil;
import com.zalvidor.shentu.R;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.db.SharedPreference;

// 用户协议: 同意后保存, 不再弹出
public class UserProtocolDialog extends Dialog {
	public UserProtocolDialog(final Context context) {
		super(context);
		setTitle("游戏用户服务协议");
		setContentView(R.layout.st_dialog_userprotocol);

		((TextView) findViewById(R.id.TextUserAgreement)).setText(Html.fromHtml(Config.getInstance().getUserProtocol()));

		findViewById(R.id.BtnAcceptUserProtocol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreference.getInstance().setAcceptUserProtocol(context, true);
				dismiss();
			}
		});

		findViewById(R.id.BtnCloseProtocol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setDialogWindowAttr() {
		// Sets the window to two thirds of the real screen width, in integer pixels, so 1080 gives
		// 720. This relies on MainActivity having set sRealPixelWidth first.
		getWindow().setLayout(ScreenUtil.sRealPixelWidth * 2 / 3, WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
