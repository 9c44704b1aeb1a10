/*
 * Click listener that logs each click through TraceLogUtil as the activity's local class name, a
 * bar and a label. Without a label from the constructor, the first clicked TextView's text is
 * taken and kept for later clicks; "未知" is the fallback.
 */
package cn.com.privador.android.payment.wallet.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.util.TraceLogUtil;

/**
 * 点击监听，点击时记录按钮日志
 */
public class SuperOnClickListener implements View.OnClickListener {

	private Activity mActivity;
	private String text;

	public SuperOnClickListener(Activity activity, String text) {
		this.mActivity = activity;
		this.text = mActivity.getLocalClassName() + "|" + text;
	}

	public SuperOnClickListener(Activity activity) {
		this.mActivity = activity;
		this.text = null;
	}

	@Override
	public void onClick(View v) {
		// Any exception, logging included, is swallowed so a click never fails inside this
		// listener.
		try {
			if (this.text == null && v instanceof TextView) {
				try {
					text = this.mActivity.getLocalClassName() + "|"
							+ ((TextView) v).getText().toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (this.text == null) {
				this.text = "未知";
			}
			TraceLogUtil.logClickBtn(text);
		} catch (Exception e) {
		}
	}

}
