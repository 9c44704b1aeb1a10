/*
 * Runs the checkout screen for one order. The USER_ID, MALL_ID, PAY_MONEY and ORDER_ID intent
 * extras go into WalletData static fields, then the bound-card status is fetched. A card is
 * preselected when the server marks one as last used or when only one is bound. A password pad
 * fills the StringBuffer sbf and mirrors its length as dots in six TextViews. The pay button
 * checks that a method is chosen and that a password exists before pay sends mBankcardNo and the
 * buffered password. Screens for adding a card, choosing a card and setting a password report back
 * through onActivityResult, which either refetches card status or takes the chosen card.
 */
package cn.com.privador.android.payment.wallet.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.com.privador.android.payment.wallet.Configs;
import cn.com.privador.android.payment.wallet.R;
import cn.com.privador.android.payment.wallet.activities.view.BaseDialog;
import cn.com.privador.android.payment.wallet.activities.view.SecretInputAdapter;
import cn.com.privador.android.payment.wallet.activities.view.SecretInputGridView;
import cn.com.privador.android.payment.wallet.common.SuperOnClickListener;
import cn.com.privador.android.payment.wallet.common.domain.BankcardInfo;
import cn.com.privador.android.payment.wallet.common.domain.WalletData;
import cn.com.privador.android.payment.wallet.util.DialogUtil;
import cn.com.privador.android.payment.wallet.util.EncryptUtil;
import cn.com.privador.android.payment.wallet.util.LogUtil;
import cn.com.privador.android.payment.wallet.util.NetWorkRequestUtil;
import cn.com.privador.android.payment.wallet.util.ResourceUtil;
import cn.com.privador.android.payment.wallet.util.StringUtil;
import cn.com.privador.android.payment.wallet.util.TitleBarManagerUtil;
import cn.com.privador.android.payment.wallet.util.WalletUtil;

import com.android.http.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付界面
 *
 */
public class PayActivity extends BaseActivity {

	/**
	 * Request codes for onActivityResult. Adding a bank card uses Configs.FLAG_ADD_BANKCARD.
	 */
	private static final int FLAG_SETTING_PAY_METHOD = 1;// 标记：设置支付方式
	private static final int FLAG_SETTING_PASSWORD = 2;// 标记：设置支付密码
	private TextView mAmountText;
	private TextView mPayMethodText;
	private TextView mNumber1Text;
	private TextView mNumber2Text;
	private TextView mNumber3Text;
	private TextView mNumber4Text;
	private TextView mNumber5Text;
	private TextView mNumber6Text;
	private Button mCancelButton;// 取消按钮
	private Button mPayButton;// 支付按钮
	private SecretInputGridView mSecretInputGridView;
	/**
	 * Holds the typed password; its length equals the number of filled dot slots, and it is copied
	 * into mPassword only when the pay button is clicked.
	 */
	private StringBuffer sbf = new StringBuffer();
	/**
	 * Upper bound on the sbf length, checked by the key handler; the six dot TextViews match this
	 * value.
	 */
	private int len = 6; // 密码长度
	/**
	 * Card number sent with the payment; set together with mPayMethodText by searchBankcardStatus
	 * and by the pay-method result.
	 */
	private String mBankcardNo;// 银行卡号
	private String mPassword;// 支付密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView, because initView formats WalletData.PAY_MONEY for the
		// amount text.
		initData();
		initView();
		// 获取绑定的银行卡密文
		searchBankcardStatus();
	}

	private void initData() {
		Intent intent = getIntent();
		WalletData.USER_ID = intent.getStringExtra("USER_ID");
		WalletData.MALL_ID = intent.getStringExtra("MALL_ID");
		WalletData.PAY_MONEY = intent.getStringExtra("PAY_MONEY");
		WalletData.ORDER_ID = intent.getStringExtra("ORDER_ID");
	}

	private void initView() {
		setContentView(R.layout.activity_pay);
		TitleBarManagerUtil.create(mInstance).setTitle(R.string.pay);
		mAmountText = (TextView) findViewById(R.id.amount_text);
		mPayMethodText = (TextView) findViewById(R.id.pay_method);
		mNumber1Text = (TextView) findViewById(R.id.number1);
		mNumber2Text = (TextView) findViewById(R.id.number2);
		mNumber3Text = (TextView) findViewById(R.id.number3);
		mNumber4Text = (TextView) findViewById(R.id.number4);
		mNumber5Text = (TextView) findViewById(R.id.number5);
		mNumber6Text = (TextView) findViewById(R.id.number6);
		mCancelButton = (Button) findViewById(R.id.cancel_btn);
		mPayButton = (Button) findViewById(R.id.pay_btn);
		mSecretInputGridView = (SecretInputGridView) findViewById(R.id.inputkeys);
		mAmountText.setText(WalletUtil.fenToYuan(WalletData.PAY_MONEY));
		setClickListener();
		setSecretInput();
	}

	/**
	 * 设置按钮点击监听
	 */
	private void setClickListener() {
		// 取消
		mCancelButton.setOnClickListener(new SuperOnClickListener(mInstance) {

			@Override
			public void onClick(final View v) {
				super.onClick(v);
				DialogUtil.showTextDialog(mInstance, ResourceUtil.getStringById(mInstance, "R.string.cancel_pay"), new BaseDialog.ButtonClickListener() {

					@Override
					public void onButtonClick(int button, View v) {
						// 确定
						if (button == 0) {
							setBack();
						}
					}
				});
			}
		});
		// 支付
		mPayButton.setOnClickListener(new SuperOnClickListener(mInstance) {

			@Override
			public void onClick(final View v) {
				super.onClick(v);
				mPassword = sbf.toString();
				// Checks run in order and stop at the first hit: no method shown, then no password
				// set on the server, then an invalid entry. An empty method label is the test for
				// no chosen card.
				if (TextUtils.isEmpty(mPayMethodText.getText().toString())) {
					showToastById("R.string.choose_pay_method");
				} else if (WalletData.SETTING_PASSWORD_NOT.equals(WalletData.SETTING_PASSWORD_OR_NOT)) {// 未设置支付密码时需要先设置
					Intent intent = new Intent(mInstance, PasswordSettingActivity.class);
					// The result comes back in onActivityResult, which refetches card status and
					// with it HAVE_PASSWORD, so the next click sees the updated value.
					startActivityForResult(intent, FLAG_SETTING_PASSWORD);
				} else if (!WalletUtil.isPwdValid(mPassword)) {
					showToastById("R.string.password_error");
				} else {
					pay();
				}
			}
		});
		// 选择支付方式
		mPayMethodText.setOnClickListener(new SuperOnClickListener(mInstance) {

			@Override
			public void onClick(final View v) {
				super.onClick(v);
				// This local len shadows the password-length field and counts the bound cards;
				// with none loaded, the user is sent to add a card instead of choosing one.
				int len = WalletData.mBankcardInfoList.size();
				if (len == 0) {
					Intent intent = new Intent(mInstance, AddBankcardStepOneActivity.class);
					startActivityForResult(intent, Configs.FLAG_ADD_BANKCARD);
				} else {
					Intent intent = new Intent(mInstance, SettingPayMethodActivity.class);
					startActivityForResult(intent, FLAG_SETTING_PAY_METHOD);
				}
			}
		});
	}

	/**
	 * 密码输入
	 */
	private void setSecretInput() {
		mSecretInputGridView.setScrollContainer(true);
		// A transparent selector, so pressed keys get no highlight.
		mSecretInputGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mSecretInputGridView.setAdapter(new SecretInputAdapter(this));
		mSecretInputGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every tap vibrates, including position 9, which no case handles.
				vibrator();
				switch (position) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				// Positions 0 to 8 and 10 append the adapter's item at that position; once sbf
				// holds len characters, further taps are ignored.
				case 10:
					if (sbf.length() < len || len == -1) {
						sbf.append(parent.getAdapter().getItem(position));
						// The dot that lights matches the new length, e.g. the third accepted key
						// lights mNumber3Text.
						if (sbf.length() == 1) {
							mNumber1Text.setText("●");
						} else if (sbf.length() == 2) {
							mNumber2Text.setText("●");
						} else if (sbf.length() == 3) {
							mNumber3Text.setText("●");
						} else if (sbf.length() == 4) {
							mNumber4Text.setText("●");
						} else if (sbf.length() == 5) {
							mNumber5Text.setText("●");
						} else if (sbf.length() == 6) {
							mNumber6Text.setText("●");
						}
					}
					break;
				case 11:
					// Delete clears the dot matching the current length before removing the last
					// character, so with four characters mNumber4Text is emptied and three remain.
					if (sbf.length() > 0) {
						if (sbf.length() == 1) {
							mNumber1Text.setText("");
						} else if (sbf.length() == 2) {
							mNumber2Text.setText("");
						} else if (sbf.length() == 3) {
							mNumber3Text.setText("");
						} else if (sbf.length() == 4) {
							mNumber4Text.setText("");
						} else if (sbf.length() == 5) {
							mNumber5Text.setText("");
						} else if (sbf.length() == 6) {
							mNumber6Text.setText("");
						}
						sbf.deleteCharAt(sbf.length() - 1);
					}
					break;
				}
			}
		});
		// 长按删除键清除全部输入
		mSecretInputGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 11) {// 当按下的是删除键
					if (sbf.length() > 0) {
						vibrator();
						clearSecret();
					}
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * 清除输入密码
	 */
	private void clearSecret() {
		// Empties the buffer and all six dots in one step; used by the long-press delete and after
		// the server reports a wrong password.
		sbf.delete(0, sbf.length());
		mNumber1Text.setText("");
		mNumber2Text.setText("");
		mNumber3Text.setText("");
		mNumber4Text.setText("");
		mNumber5Text.setText("");
		mNumber6Text.setText("");
	}

	/**
	 * 按键振动提示
	 */
	private void vibrator() {
		// 获取系统振动服务
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(25);
	}

	// 获取绑定的银行卡密文
	private void searchBankcardStatus() {
		// The list is cleared before the request, so until a successful reply it stays empty, and
		// tapping the payment method opens the add-card flow.
		WalletData.mBankcardInfoList.clear();
		NetWorkRequestUtil.getInstance().searchBankcardStatus(new RequestManager.RequestListener() {

			@Override
			public void onSuccess(String paramString, String requestCacheKey, int actionTag) {
				dismissDialog();
				JSONObject result = StringUtil.stringToJSONObject(paramString);
				LogUtil.d("获取绑定的银行卡密文result: ", result.toString());
				try {
					if (!WalletUtil.isDataError(result)) {
						String json = result.optString("ACTION_INFO");
						// ACTION_INFO carries an encoded payload; EncryptUtil.decode turns it into
						// the JSON that holds HAVE_PASSWORD and CARD_LIST.
						JSONObject data = StringUtil.stringToJSONObject(EncryptUtil.decode(json));
						LogUtil.d("获取绑定的银行卡明文result: ", data.toString());
						WalletData.SETTING_PASSWORD_OR_NOT = data.optString("HAVE_PASSWORD");
						JSONArray cardList = data.optJSONArray("CARD_LIST");
						int len = cardList.length();
						if (len != 0) {
							for (int i = 0; i < len; i++) {
								JSONObject card = cardList.optJSONObject(i);
								String cardNo = card.optString("CARD_NO");
								String cardName = card.optString("CARD_NAME");
								String isLastChoose = card.optString("LAST_USE");
								BankcardInfo bankcardInfo = new BankcardInfo();
								bankcardInfo.cardNo = cardNo;
								bankcardInfo.cardName = cardName;
								bankcardInfo.isLastChoose = isLastChoose;
								WalletData.mBankcardInfoList.add(bankcardInfo);
								// When several cards carry the LAST_CHOOSE_BANKCARD marker, the
								// last one in the list wins. The label is the card name followed
								// by its last four characters; a number shorter than four
								// characters throws, and the catch below shows network_data_error.
								if (WalletData.LAST_CHOOSE_BANKCARD.equals(isLastChoose)) {// 上次选择银行卡付款
									mBankcardNo = cardNo;
									mPayMethodText.setText(cardName + "(尾号" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")付款");
								}
							}
							// A single bound card is always selected, replacing whatever the loop
							// set.
							if (WalletData.mBankcardInfoList.size() == 1) {// 只绑定一张银行卡
								String cardNo = WalletData.mBankcardInfoList.get(0).cardNo;
								String cardName = WalletData.mBankcardInfoList.get(0).cardName;
								mBankcardNo = cardNo;
								mPayMethodText.setText(cardName + "(尾号" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")付款");
							}
						} else {
							// With no cards, mBankcardNo and the method label keep their previous
							// values.
							showToastById("R.string.no_bankcard");
						}
					} else {
						showToast(WalletUtil.getCommonError(result));
					}
				} catch (Exception e) {
					// A missing CARD_LIST or any other exception here ends in this toast; cards
					// added before the exception stay in the list.
					showToastById("R.string.network_data_error");
				}
			}

			@Override
			public void onRequest() {
				showDialog("获取银行卡信息，请稍候...");
			}

			@Override
			public void onError(String paramVolleyError, String requestCacheKey, int actionTag) {
				dismissDialog();
				LogUtil.d("获取绑定的银行卡result: ", paramVolleyError);
				showToastById("R.string.network_error");
			}
		});
	}

	// 支付
	private void pay() {
		// Sends mBankcardNo and mPassword as they stood at the pay click.
		NetWorkRequestUtil.getInstance().pay(new RequestManager.RequestListener() {

			@Override
			public void onSuccess(String paramString, String requestCacheKey, int actionTag) {
				dismissDialog();
				JSONObject result = StringUtil.stringToJSONObject(paramString);
				LogUtil.d("付款result: ", result.toString());
				try {
					// A successful payment finishes the screen through setBack without setting a
					// result.
					if (!WalletUtil.isDataError(result)) {
						showToastById("R.string.pay_success");
						setBack();
					} else {
						// A PASSWORD_ERROR code empties the pad so the user types the password
						// again; other errors keep the entry.
						if (Configs.PASSWORD_ERROR.equals(result.optString("ACTION_RETURN_CODE"))) {
							clearSecret();
						}
						showToast(WalletUtil.getCommonError(result));
					}
				} catch (Exception e) {
					showToastById("R.string.network_data_error");
				}
			}

			@Override
			public void onRequest() {
				showDialog("正在付款，请稍候...");
			}

			@Override
			public void onError(String paramVolleyError, String requestCacheKey, int actionTag) {
				dismissDialog();
				LogUtil.d("付款result: ", paramVolleyError);
				showToastById("R.string.network_error");
			}
		}, mBankcardNo, mPassword);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Card status is refetched only when adding a card or setting a password returns
		// RESULTOK_CODE; PasswordSettingActivity returns that code on every exit through its
		// setBack.
		super.onActivityResult(requestCode, resultCode, data);
		// 添加银行卡或设置支付密码返回
		if ((requestCode == Configs.FLAG_ADD_BANKCARD || requestCode == FLAG_SETTING_PASSWORD) && resultCode == Configs.RESULTOK_CODE) {
			// 获取绑定的银行卡密文
			searchBankcardStatus();
		} else if (requestCode == FLAG_SETTING_PAY_METHOD && data != null) {
			// A choice from SettingPayMethodActivity is taken whenever data is present, whatever
			// the resultCode, and it replaces the label and the card number together.
			mPayMethodText.setText(data.getStringExtra("payMethod"));
			mBankcardNo = data.getStringExtra("bankNo");
		}
	}

	/**
	 * 返回键响应
	 */
	@Override
	public void onBackPressed() {
		// The back key skips the cancel confirmation that the cancel button shows and finishes at
		// once.
		setBack();
	}

	/**
	 * 设置返回
	 */
	private void setBack() {
		// No result is set, so the caller sees the default result whether the payment succeeded or
		// was cancelled.
		finish();
	}
}
