/*
 * Parses JSON text and returns an empty JSONObject for null or malformed input, so callers always
 * get a non-null object.
 */
package cn.com.privador.android.payment.wallet.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

	/**
	 * 字符串转JSON，空串或格式错误时返回空对象，调用者无需判空
	 */
	public static JSONObject stringToJSONObject(String str) {
		if (str != null) {
			try {
				return new JSONObject(str);
			} catch (JSONException e) {
				LogUtil.e("StringUtil", "JSON格式错误: " + str);
			}
		}
		return new JSONObject();
	}
}
