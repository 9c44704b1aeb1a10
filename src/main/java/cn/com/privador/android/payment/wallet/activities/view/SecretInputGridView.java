/*
 * Grid view for the password keypad that adds no behaviour of its own; the two-argument
 * constructor lets layouts inflate it.
 */
package cn.com.privador.android.payment.wallet.activities.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 密码键盘：3列12键（layout/activity_pay）
 */
public class SecretInputGridView extends GridView {

	public SecretInputGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
