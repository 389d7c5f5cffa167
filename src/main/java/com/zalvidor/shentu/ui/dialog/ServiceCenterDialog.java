/*
 * Dialog that fills three text views from the current Config's QQ, Wechat and Website values and
 * closes on its button. The values are read once in the constructor, so a Config replaced later
 * shows only in a newly built dialog.
 */
package com.zalvidor.shentu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hzyotoy.base.util.ScreenUtil;
import com.zalvidor.shentu.R;
import com.zalvidor.shentu.db.Config;

// 客服中心: 代理Config中的联系方式
public class ServiceCenterDialog extends Dialog {
	public ServiceCenterDialog(Context context) {
		super(context);
		setTitle("客服中心");
		setContentView(R.layout.st_dialog_service_center);

		Config config = Config.getInstance();
		((TextView) findViewById(R.id.TextQQ)).setText("QQ: " + config.getContact("QQ"));
		((TextView) findViewById(R.id.TextWechat)).setText("微信: " + config.getContact("Wechat"));
		((TextView) findViewById(R.id.TextWebsite)).setText("官网: " + config.getContact("Website"));

		findViewById(R.id.BtnCloseContactUs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setDialogWindowAttr() {
		// Width is half ScreenUtil.sRealPixelWidth; height fits the content.
		getWindow().setLayout(ScreenUtil.sRealPixelWidth / 2, WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
