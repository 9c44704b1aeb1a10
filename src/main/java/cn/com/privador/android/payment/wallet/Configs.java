/*
 * Holds the wallet's process-wide settings and result codes as mutable static fields, which
 * WalletInitApplication fills from the raw config. saveInstanceState copies these fields, plus the
 * WalletData user and order fields, into a Bundle under fixed string keys. restoreInstanceState
 * reads them back under the same keys, so the two methods must keep their key lists in step.
 */
package cn.com.privador.android.payment.wallet;

import android.os.Bundle;

import cn.com.privador.android.payment.wallet.common.domain.WalletData;
import cn.com.privador.android.payment.wallet.util.LogUtil;

public class Configs {
	public static final int RESULTOK_CODE = 10000;
	public static final int RESULTBACK_CODE = 10001;
	public static final int FLAG_ADD_BANKCARD = 0x0000;// 绑定银行卡
	public static final String PASSWORD_ERROR = "100039"; //密码错误
	public static String KEY_VER = "0"; // 密钥版本
	public static String SIGN_PATH = "";
	public static String TESTKEY_VER = ""; // 密钥版本
	public static String TESTKEY_SIGNPATH = "";
	public static String PAYMENT_URL = "";
	public static boolean IS_ENCODE_DEFAULT = false;
	public static boolean TEST = false;
	public static String SP = ""; // SP号

	/**
	 * A null Bundle is ignored. The keys written here are the contract restoreInstanceState
	 * depends on.
	 */
	public static void saveInstanceState(Bundle outState) {
		LogUtil.d("AppConfig", "===saveInstanceState===");
		if (outState != null) {
			outState.putString("KEY_VER", KEY_VER);
			outState.putString("SIGN_PATH", SIGN_PATH);
			outState.putString("TESTKEY_VER", TESTKEY_VER);
			outState.putString("TESTKEY_SIGNPATH", TESTKEY_SIGNPATH);
			outState.putString("PAYMENT_URL", PAYMENT_URL);
			// The key differs from the field name, so renaming it needs the matching change in
			// restoreInstanceState.
			outState.putBoolean("isEncodeDefault", IS_ENCODE_DEFAULT);
			outState.putBoolean("TEST", TEST);
			outState.putString("SP", SP);

			outState.putString("USER_ID", WalletData.USER_ID);
			outState.putString("PAY_MONEY", WalletData.PAY_MONEY);
			outState.putString("ORDER_ID", WalletData.ORDER_ID);
			outState.putString("MALL_ID", WalletData.MALL_ID);
			outState.putString("SETTING_PASSWORD_OR_NOT", WalletData.SETTING_PASSWORD_OR_NOT);
		}
	}

	/**
	 * Every listed field is overwritten from the Bundle. A missing string key yields null, and a
	 * missing boolean yields false. So a Bundle without "KEY_VER" replaces the default "0" with
	 * null.
	 */
	public static void restoreInstanceState(Bundle savedInstanceState) {
		LogUtil.d("AppConfig", "===restoreInstanceState===");
		if (savedInstanceState != null) {
			KEY_VER = savedInstanceState.getString("KEY_VER");
			SIGN_PATH = savedInstanceState.getString("SIGN_PATH");
			TESTKEY_VER = savedInstanceState.getString("TESTKEY_VER");
			TESTKEY_SIGNPATH = savedInstanceState.getString("TESTKEY_SIGNPATH");
			PAYMENT_URL = savedInstanceState.getString("PAYMENT_URL");
			IS_ENCODE_DEFAULT = savedInstanceState.getBoolean("isEncodeDefault");
			TEST = savedInstanceState.getBoolean("TEST");
			SP = savedInstanceState.getString("SP");

			// Order data is restored alongside the config so a recreated screen keeps the current
			// user, amount, order and mall values.
			WalletData.USER_ID = savedInstanceState.getString("USER_ID");
			WalletData.PAY_MONEY = savedInstanceState.getString("PAY_MONEY");
			WalletData.ORDER_ID = savedInstanceState.getString("ORDER_ID");
			WalletData.MALL_ID = savedInstanceState.getString("MALL_ID");
			WalletData.SETTING_PASSWORD_OR_NOT = savedInstanceState.getString("SETTING_PASSWORD_OR_NOT");
		}
	}
}
