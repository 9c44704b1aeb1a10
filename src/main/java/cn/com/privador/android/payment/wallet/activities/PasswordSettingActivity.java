/*
 * Lets a user set a payment password for the first time. The submit listener validates the two
 * entries and calls settingPassword, which sends the password through NetWorkRequestUtil and
 * reacts to the reply. The progress dialog is shown in onRequest and dismissed in both onSuccess
 * and onError. setBack sets RESULTOK_CODE and finishes, and it is reached from the title bar, the
 * back key and a successful reply; PayActivity starts this screen for a result and refetches card
 * status when it gets that code.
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
 * 支付密码设置
 * 
 */
public class PasswordSettingActivity extends BaseActivity {

	private EditText mPasswordEditText;
	private EditText mPasswordAgainEditText;
	private Button mSubmitButton;
	/**
	 * Captured at each submit click and read by settingPassword when the request is built.
	 */
	private String mPassword;
	private String mPasswordAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_password_setting);
		// Title-bar back goes through setBack like the back key, so every exit from this screen
		// returns result code RESULTOK_CODE.
		setTitleBar(R.string.password_setting, new SuperOnClickListener(mInstance) {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				setBack();
			}
		});
		mPasswordEditText = (EditText) findViewById(R.id.password_edittext);
		mPasswordAgainEditText = (EditText) findViewById(R.id.password_again_edittext);
		mSubmitButton = (Button) findViewById(R.id.submit_btn);
		mSubmitButton.setOnClickListener(new SuperOnClickListener(mInstance) {

			@Override
			public void onClick(final View v) {
				// The request is sent only when isPwdValid returns true and both entries match
				// exactly. Otherwise the first failing check is toasted.
				super.onClick(v);
				mPassword = mPasswordEditText.getText().toString();
				mPasswordAgain = mPasswordAgainEditText.getText().toString();
				if (!WalletUtil.isPwdValid(mPassword)) {
					showToastById("R.string.password_error");
				} else if (!mPassword.equals(mPasswordAgain)) {
					showToastById("R.string.new_password_again_error");
				} else {
					settingPassword();
				}
			}
		});
	}

	// 设置支付密码
	private void settingPassword() {
		// Only the validated password is sent; the repeat entry serves the local match check and
		// is not passed to the request.
		NetWorkRequestUtil.getInstance().setPaymentPassword(new RequestManager.RequestListener() {

			@Override
			public void onSuccess(String paramString, String requestCacheKey, int actionTag) {
				dismissDialog();
				JSONObject result = StringUtil.stringToJSONObject(paramString);
				LogUtil.d("设置支付密码result: ", result.toString());
				// Exceptions from checking or reading the reply end in the network_data_error
				// toast.
				try {
					if (!WalletUtil.isDataError(result)) {
						showToastById("R.string.password_setting_success");
						// Success also leaves through setBack, so the caller receives RESULTOK_CODE
						// both on success and when the user backs out.
						setBack();
					} else {
						// A rejected request keeps the screen open with both entries intact.
						showToast(WalletUtil.getCommonError(result));
					}
				} catch (Exception e) {
					showToastById("R.string.network_data_error");
				}
			}

			@Override
			public void onRequest() {
				showDialog("正在设置支付密码，请稍候...");
			}

			@Override
			public void onError(String paramVolleyError, String requestCacheKey, int actionTag) {
				// A network failure toasts and leaves the form filled for another try.
				dismissDialog();
				LogUtil.d("设置支付密码result: ", paramVolleyError);
				showToastById("R.string.network_error");
			}
		}, mPassword);
	}

	/**
	 * 返回键响应
	 */
	@Override
	public void onBackPressed() {
		// Replaces the default back handling so the result code is set before finishing.
		setBack();
	}

	/**
	 * 设置返回
	 */
	private void setBack() {
		// The code is the same for success and cancel, so a caller cannot tell them apart by the
		// result code alone; PayActivity reloads the card status and HAVE_PASSWORD in both cases.
		setResult(Configs.RESULTOK_CODE);
		finish();
	}
}
