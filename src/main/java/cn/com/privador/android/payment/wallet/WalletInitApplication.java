/*
 * Loads the wallet's runtime configuration into the static Configs fields through one eagerly
 * created singleton. initUnstalled sets up RequestManager, reads the raw config text through
 * WalletUtil, and parses its JSON into Configs. It then starts the trace log and sets the key
 * version. The deprecated init follows the same path through a different loader, without the log
 * or key version. Any failure while loading or parsing is logged and swallowed, which leaves
 * Configs with whatever values it already held.
 */
package cn.com.privador.android.payment.wallet;

import android.content.Context;
import android.text.TextUtils;

import cn.com.privador.android.payment.wallet.util.EncryptUtil;
import cn.com.privador.android.payment.wallet.util.LogUtil;
import cn.com.privador.android.payment.wallet.util.TraceLogUtil;
import cn.com.privador.android.payment.wallet.util.WalletUtil;

import com.android.http.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletInitApplication {

	/**
	 * Created at class load, so getInstance needs no locking.
	 */
	private static WalletInitApplication mInstance = new WalletInitApplication();// 实例

	private WalletInitApplication() {
	}

	public static WalletInitApplication getInstance() {
		return mInstance;
	}

	/**
	 * @deprecated 直接使用{@link #initUnstalled(Context)}
	 */
	@Deprecated
	public void init(Context context) {
		// 初始化res工具和请求管理器
		initResUtilAndRequestManager(context);
		// 初始化配置文件
		initConfigInfo(context);
	}

	/**
	 * The request manager is set up before the config is read, the trace log after it (it needs
	 * Configs.TEST), and the key version is set last.
	 */
	public void initUnstalled(Context context) {
		initResUtilAndRequestManager(context);
		initConfigInfoUnstalled(context);
		TraceLogUtil.initLog(context, true);
		// 初始化密钥版本
		EncryptUtil.setKeyVersion(context);
	}

	/**
	 * 初始化res工具和请求管理器
	 * 
	 * @param context
	 */
	private void initResUtilAndRequestManager(Context context) {
		RequestManager.getInstance().init(context);
	}

	/**
	 * 初始化config配置文件
	 * 
	 * @deprecated
	 * @param context
	 */
	@Deprecated
	private void initConfigInfo(Context context) {
		// Any exception is caught, including one from a null string reaching formatConfigStr, so
		// initialization continues without the config.
		try {
			String configStr = WalletUtil.loadTextFromResource(context, R.raw.config);
			// 读取配置信息并做设置
			readRaw2Config(configStr);
		} catch (Exception e) {
			LogUtil.e("initManager", "config配置解析异常");
		}
	}

	/**
	 * 解析config的JSON内容并写入Configs
	 * 
	 * @deprecated
	 */
	@Deprecated
	private void readRaw2Config(String configStr) throws JSONException {
		String s = formatConfigStr(configStr);
		// Empty text, even after the mark is removed, leaves every Configs field unchanged.
		if (!TextUtils.isEmpty(s)) {
			JSONObject configJson = new JSONObject(s);
			// The opt getters return false or "" for absent keys, so a parsed config missing a key
			// resets that field.
			Configs.TEST = configJson.optBoolean("TEST");
			Configs.SP = configJson.optString("SP");
			Configs.IS_ENCODE_DEFAULT = configJson.optBoolean("IS_ENCODE_DEFAULT");
			Configs.TESTKEY_VER = configJson.optString("TESTKEY_VER");
			Configs.TESTKEY_SIGNPATH = configJson.optString("TESTKEY_SIGNPATH");
			// The integer ENV picks a nested object. For example, "ENV": 2 reads "ENV2", and an
			// absent ENV reads "ENV0".
			String envTag = "ENV" + configJson.optInt("ENV", 0);
			final JSONObject envObject = configJson.optJSONObject(envTag);
			// Without that nested object, PAYMENT_URL keeps its previous value.
			if (envObject != null) {
				LogUtil.e("网络请求URL", envObject.toString());
				Configs.PAYMENT_URL = envObject.optString("PAYMENT_URL");
			}
		}
	}

	/**
	 * Same parsing as initConfigInfo; only the WalletUtil loader differs.
	 */
	private void initConfigInfoUnstalled(Context context) {
		try {
			String configStr = WalletUtil.loadTextFromUnstalledRaw(context, R.raw.config);
			// 读取配置信息并做设置
			readRaw2Config(configStr);
		} catch (Exception e) {
			LogUtil.e("initManager", "config配置解析异常");
		}
	}

	// 去掉开头的BOM
	private String formatConfigStr(String str) {
		// Removes one leading byte-order mark so the text passed to JSONObject starts at the JSON
		// itself.
		if (str.startsWith("\uFEFF")) {
			return str.substring(1);
		} else {
			return str;
		}
	}
}
