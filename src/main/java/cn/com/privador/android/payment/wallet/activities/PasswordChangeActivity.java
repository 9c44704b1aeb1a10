/*
 * Lets a user replace the payment password. The submit listener reads the three fields into member
 * strings and validates them, and only then calls changePassword, which sends the old and new
 * passwords through NetWorkRequestUtil. The request listener handles the rest: onRequest shows a
 * progress dialog, onSuccess and onError dismiss it, and a successful reply closes the screen.
 */
package cn.com.privador.android.payment.wallet.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.privador.android.payment.wallet.Configs;
import cn.com.privador.android.payment.wallet.R;
import cn.com.privador.android.payment.wallet.common.SuperOnClickListener;
import cn.com.privador.android.payment.wallet.util.LogUtil;
import cn.com.privador.android.payment.wallet.util.NetWorkRequestUtil;
import cn.com.privador.android.payment.wallet.util.StringUtil;
import cn.com.privador.android.payment.wallet.util.WalletUtil;

import com.android.http.RequestManager;

import org.json.JSONObject;

/**
 * 支付密码修改
 * 
 */
public class PasswordChangeActivity extends BaseActivity {

	private EditText mOldPasswordEditText;
	private EditText mNewPasswordEditText;
	private EditText mNewPasswordAgainEditText;
	private Button mSubmitButton;
	/**
	 * Filled from the text fields on each submit click; changePassword reads mOldPassword and
	 * mNewPassword when it builds the request, so they must be set before it is called.
	 */
	private String mOldPassword;
	private String mNewPassword;
	private String mNewPasswordAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_password_change);
		setTitleBar(R.string.title_password_change);
		mOldPasswordEditText = (EditText) findViewById(R.id.old_password_edittext);
		mNewPasswordEditText = (EditText) findViewById(R.id.new_password_edittext);
		mNewPasswordAgainEditText = (EditText) findViewById(R.id.new_password_again_edittext);
		mSubmitButton = (Button) findViewById(R.id.submit_btn);
		// Checks run old password, new password, then the repeat, and only the first failure is
		// toasted. The request is sent only when isPwdValid returns true for both passwords and
		// the two new entries are equal.
		mSubmitButton.setOnClickListener(new SuperOnClickListener(mInstance) {

			@Override
			public void onClick(final View v) {
				super.onClick(v);
				mOldPassword = mOldPasswordEditText.getText().toString();
				mNewPassword = mNewPasswordEditText.getText().toString();
				mNewPasswordAgain = mNewPasswordAgainEditText.getText().toString();
				if (!WalletUtil.isPwdValid(mOldPassword)) {
					showToastById("R.string.old_password_error");
				} else if (!WalletUtil.isPwdValid(mNewPassword)) {
					showToastById("R.string.new_password_error");
				} else if (!mNewPassword.equals(mNewPasswordAgain)) {
					showToastById("R.string.new_password_again_error");
				} else {
					changePassword();
				}
			}
		});
	}

	// 修改支付密码
	private void changePassword() {
		// The listener goes first and the two passwords last; the values sent are the ones
		// captured by the most recent submit click.
		NetWorkRequestUtil.getInstance().changePaymentPassword(new RequestManager.RequestListener() {

			@Override
			public void onSuccess(String paramString, String requestCacheKey, int actionTag) {
				dismissDialog();
				JSONObject result = StringUtil.stringToJSONObject(paramString);
				LogUtil.d("修改支付密码result: ", result.toString());
				try {
					// Any exception while inspecting the reply, including one from isDataError or
					// getCommonError, ends in the network_data_error toast instead of propagating.
					if (!WalletUtil.isDataError(result)) {
						showToastById("R.string.password_change_success");
						// Success closes the screen without setting a result.
						finish();
					} else {
						// A PASSWORD_ERROR return code clears only the old-password field, so the
						// user retypes it while both new entries stay as they were.
						if (Configs.PASSWORD_ERROR.equals(result.optString("ACTION_RETURN_CODE"))) {
							mOldPasswordEditText.setText("");
						}
						showToast(WalletUtil.getCommonError(result));
					}
				} catch (Exception e) {
					showToastById("R.string.network_data_error");
				}
			}

			@Override
			public void onRequest() {
				showDialog("正在修改支付密码，请稍候...");
			}

			@Override
			public void onError(String paramVolleyError, String requestCacheKey, int actionTag) {
				// A transport failure only toasts; all three entries are left in place for a
				// retry.
				dismissDialog();
				LogUtil.d("修改支付密码result: ", paramVolleyError);
				showToastById("R.string.network_error");
			}
		}, mOldPassword, mNewPassword);
	}
}
