/*
 * Builds a modal dialog around a content view that the caller supplies, placed in the layout's
 * content area. Its confirm and cancel buttons both dismiss the dialog first and then report 0 or
 * 1 to a single listener.
 */
package cn.com.privador.android.payment.wallet.activities.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.privador.android.payment.wallet.R;

/**
 * 带标题、内容区和确定/取消按钮的对话框（layout/com_basedialog_layout）
 */
public class BaseDialog extends Dialog {

	public interface ButtonClickListener {
		/**
		 * @param button 0：确定，1：取消
		 */
		void onButtonClick(int button, View v);
	}

	public BaseDialog(Context context, View content, final ButtonClickListener listener) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.com_basedialog_layout);
		((ViewGroup) findViewById(R.id.content_layout)).addView(content);
		findViewById(R.id.dialog_button_confirm).setOnClickListener(new ButtonListener(0, listener));
		findViewById(R.id.dialog_button_cancel).setOnClickListener(new ButtonListener(1, listener));
	}

	private class ButtonListener implements View.OnClickListener {
		private final int mButton;
		private final ButtonClickListener mListener;

		ButtonListener(int button, ButtonClickListener listener) {
			mButton = button;
			mListener = listener;
		}

		@Override
		public void onClick(View v) {
			// Dismissal comes first, so the dialog is already closed when the listener runs. The
			// listener is called without a null check, so one must always be supplied.
			dismiss();
			mListener.onButtonClick(mButton, v);
		}
	}
}
