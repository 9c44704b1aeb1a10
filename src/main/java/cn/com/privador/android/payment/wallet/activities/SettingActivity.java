/*
 * Loads the user's bound bank cards and password status from the server, then builds a settings
 * screen whose single entry leads either to setting a first payment password or to changing an
 * existing one. onCreate stores the user ID in the shared WalletData before the request. The
 * layout is inflated only after a successful, decodable response has refreshed WalletData's
 * password flag and card list. Any server error, network error or parsing exception shows a toast
 * and finishes the activity instead.
 */
package cn.com.privador.android.payment.wallet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.R;
import cn.com.privador.android.payment.wallet.common.SuperOnClickListener;
import cn.com.privador.android.payment.wallet.common.domain.BankcardInfo;
import cn.com.privador.android.payment.wallet.common.domain.WalletData;
import cn.com.privador.android.payment.wallet.util.EncryptUtil;
import cn.com.privador.android.payment.wallet.util.LogUtil;
import cn.com.privador.android.payment.wallet.util.NetWorkRequestUtil;
import cn.com.privador.android.payment.wallet.util.StringUtil;
import cn.com.privador.android.payment.wallet.util.WalletUtil;

import com.android.http.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包设置Activity
 */
public class SettingActivity extends BaseActivity {
	
	private TextView mPasswordChangeText;// 修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The ID comes from the extra that WalletEntranceActivity copies out of its JSON and is
		// stored globally before the request is sent; until the response arrives this activity has
		// no layout.
		WalletData.USER_ID = getIntent().getStringExtra(WalletEntranceActivity.USER_ID);
		searchBankcardStatus();
	}
	
	/**
	 * 获取绑定的银行卡
	 */
	private void searchBankcardStatus() {
		NetWorkRequestUtil.getInstance().searchBankcardStatus(new RequestManager.RequestListener() {
			@Override
			public void onSuccess(String response, String url, int actionId) {
				dismissDialog();
				JSONObject result = StringUtil.stringToJSONObject(response);
				LogUtil.d("获取绑定的银行卡密文result: ", result.toString());
				
				try {
					if (!WalletUtil.isDataError(result)) {
						// 0:未设置，1：已设置
						String json = result.optString("ACTION_INFO");
						// ACTION_INFO carries the encoded payload, and EncryptUtil.decode turns it
						// into the plain JSON that holds HAVE_PASSWORD and CARD_LIST.
						JSONObject data = StringUtil.stringToJSONObject(EncryptUtil.decode(json));
						LogUtil.d("获取绑定的银行卡明文result: ", data.toString());
						
						WalletData.SETTING_PASSWORD_OR_NOT = data.optString("HAVE_PASSWORD");
						// 共享的银行卡列表用应答刷新，出错时保留原列表
						JSONArray cardList = data.optJSONArray("CARD_LIST");
						int len = cardList.length();
						// Clearing happens only after CARD_LIST has been read, so a missing array
						// fails at length() before the shared list is touched; each entry copies
						// CARD_NO, CARD_NAME and LAST_USE as strings.
						WalletData.mBankcardInfoList.clear();
						for (int i = 0; i < len; i++) {
							JSONObject card = cardList.optJSONObject(i);
							BankcardInfo bankcardInfo = new BankcardInfo();
							bankcardInfo.cardNo = card.optString("CARD_NO");
							bankcardInfo.cardName = card.optString("CARD_NAME");
							bankcardInfo.isLastChoose = card.optString("LAST_USE");
							WalletData.mBankcardInfoList.add(bankcardInfo);
						}
						// The layout is built only now, so initView reads the HAVE_PASSWORD value
						// that was just stored.
						initView();
					} else {
						showToast(WalletUtil.getCommonError(result));
						finish();
					}
				} catch (Exception e) {
					// Any exception, such as a failed decode or a null element, closes the screen
					// rather than leaving it without a layout.
					showToastById("R.string.network_data_error");
					finish();
				}
			}
			
			@Override
			public void onRequest() {
				showDialog("获取银行卡信息，请稍候...");
			}
			
			@Override
			public void onError(String errorMsg, String url, int actionId) {
				dismissDialog();
				LogUtil.d("获取绑定的银行卡result: ", errorMsg);
				showToastById("R.string.network_error");
				finish();
			}
		});
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		setContentView(R.layout.activity_setting);
		setTitleBar(R.string.title_setting);
		
		// 获取密码修改
		mPasswordChangeText = (TextView) findViewById(R.id.password_change_text);
		
		// The label is chosen once from the flag: SETTING_PASSWORD_NOT means no password exists
		// yet, so the entry reads as password setup.
		if (WalletData.SETTING_PASSWORD_NOT.equals(WalletData.SETTING_PASSWORD_OR_NOT)) {
			mPasswordChangeText.setText(R.string.password_setting);
		} else {
			mPasswordChangeText.setText(R.string.title_password_change);
		}
		
		
		mPasswordChangeText.setOnClickListener(new SuperOnClickListener(mInstance) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// The target is read from the shared flag at click time, not from the label, so it
				// follows whatever value SETTING_PASSWORD_OR_NOT holds when tapped.
				if (WalletData.SETTING_PASSWORD_NOT.equals(WalletData.SETTING_PASSWORD_OR_NOT)) {
					Intent intent = new Intent(SettingActivity.this.mInstance, PasswordSettingActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SettingActivity.this.mInstance, PasswordChangeActivity.class);
					startActivity(intent);
				}
			}
		});
	}

}
