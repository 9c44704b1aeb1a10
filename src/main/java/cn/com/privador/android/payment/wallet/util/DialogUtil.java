/*
 * Shows a text-only confirmation by inflating a message layout, filling its message view and
 * wrapping it in a BaseDialog, which reports 0 for confirm and 1 for cancel.
 */
package cn.com.privador.android.payment.wallet.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.R;
import cn.com.privador.android.payment.wallet.activities.view.BaseDialog;

/**
 * 对话框工具类
 */
public class DialogUtil {

	/**
	 * 显示文字提示框，确定为按钮0，取消为按钮1
	 */
	public static void showTextDialog(Activity activity, String message, BaseDialog.ButtonClickListener listener) {
		// Inflated with no parent, so the content gets its layout params only when BaseDialog adds
		// it to its content area.
		View content = activity.getLayoutInflater().inflate(R.layout.com_textdialog_layout, null);
		((TextView) content.findViewById(R.id.message)).setText(message);
		BaseDialog dialog = new BaseDialog(activity, content, listener);
		dialog.show();
	}
}
