/*
 * Finds the title bar's left view and title text in an activity once, then lets a screen set the
 * title from a string resource and the left view's click handler.
 */
package cn.com.privador.android.payment.wallet.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.R;

/**
 * 标题栏（layout/title_bar_layout）管理
 */
public class TitleBarManagerUtil {
	private View mLeftView;
	private TextView mTitleText;

	/**
	 * The views are looked up only here, so create must be called after the activity's content
	 * view, including the title bar, is set; otherwise both fields are null.
	 */
	private TitleBarManagerUtil(Activity activity) {
		mLeftView = activity.findViewById(R.id.app_left_view);
		mTitleText = (TextView) activity.findViewById(R.id.app_title_text);
	}

	public static TitleBarManagerUtil create(Activity activity) {
		return new TitleBarManagerUtil(activity);
	}

	public void setTitle(int resId) {
		mTitleText.setText(resId);
	}

	public void setLeftButton(View.OnClickListener l) {
		mLeftView.setOnClickListener(l);
	}
}
