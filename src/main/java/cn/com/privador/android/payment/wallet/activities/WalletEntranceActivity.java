/*
 * Entry point that loads the native wallet library, initialises the application, then reads a JSON
 * string from the JSON_QD extra and forwards to the payment or settings screen. The JSON's TYPE
 * picks the destination, and its fields are copied into the forwarded Intent as extras. This
 * activity then finishes, so the target's result goes to the original caller.
 */
package cn.com.privador.android.payment.wallet.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import cn.com.privador.android.payment.wallet.WalletInitApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletEntranceActivity extends BaseActivity {

	private static final int R_CODE = 222;
	private JSONObject jsonExtras;
	// 用户ID
	public static final String USER_ID = "USER_ID";
	// 支付金额
	public static final String PAY_MONEY = "PAY_MONEY";
	// 商户ID
	public static final String MALL_ID = "MALL_ID";
	// 订单ID
	public static final String ORDER_ID = "ORDER_ID";
	// 跳转类型
	public static final String TYPE = "TYPE";
	
	/**
	 * Holds this activity's Resources for static access once init has run.
	 */
	public static      Resources res  = null;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 根据type跳转到相应模块
	 */
	private void jumpByType(int type) {
		// TYPE 2 opens settings; 1 and every other value, including the 0 that optInt returns for
		// a missing key, open payment.
		switch (type) {
		case 1:
			// 支付
			jump2Pay();
			break;
		case 2:
			// 设置
			jump2Setting();
			break;
		default:
			jump2Pay();
			break;
		}
	}

	private void init() {
		// The native library and resources are set up first, then the application, and only after
		// that is the jump made.
		loadLibByAbsolutePath();
		res = getResources();
		initUnstalledInfos();
		getJsonExtras();
	}

	private void getJsonExtras() {
		String jsonQd = getIntent().getStringExtra("JSON_QD");
		try {
			// On a JSONException jsonExtras stays null, so no jump happens and this activity
			// remains open.
			jsonExtras = new JSONObject(jsonQd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonExtras != null) {
			// 1、支付	2、设置
			jumpByType(jsonExtras.optInt(TYPE));
		}
	}

	private void jump2Pay() {
		jump(PayActivity.class);
	}

	private void jump2Setting() {
		jump(SettingActivity.class);
	}

	private final void jump(Class<? extends Activity> destKlazz) {
		startActivity(genIntent(destKlazz));
		finish();
	}

	private final Intent genIntent(Class<? extends Activity> destKlazz) {
		Intent intent = new Intent(this, destKlazz);
		// FLAG_ACTIVITY_FORWARD_RESULT passes the target's result to this activity's caller, since
		// this activity finishes right after starting the target.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		parseExtrasFromJson(destKlazz, intent); 
		return intent;
	}

	private void parseExtrasFromJson(Class<? extends Activity> destKlazz,
			Intent intent) {
		if (jsonExtras != null) {
			intent.putExtra(USER_ID, jsonExtras.optString(USER_ID));
			// Amount, merchant ID and order ID go only to PayActivity; both targets receive
			// USER_ID, which SettingActivity stores in WalletData.
			if (destKlazz == PayActivity.class) {
				intent.putExtra(PAY_MONEY, jsonExtras.optString(PAY_MONEY));
				intent.putExtra(MALL_ID, jsonExtras.optString(MALL_ID));
				intent.putExtra(ORDER_ID, jsonExtras.optString(ORDER_ID));
			}
		}
	}

	private void loadLibByAbsolutePath() {
		// Loaded by absolute path from the app's native library directory; System.load throws
		// UnsatisfiedLinkError if the file cannot be loaded.
		System.load(getApplicationInfo().nativeLibraryDir + "/libQDWallet.so");
	}

	private void initUnstalledInfos() {
		WalletInitApplication.getInstance().initUnstalled(
				this.getApplicationContext());
	}

}
