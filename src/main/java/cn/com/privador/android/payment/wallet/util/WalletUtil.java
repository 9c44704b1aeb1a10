/*
 * Shared helpers for the wallet client: building the JSON request envelope, reading the server's
 * return code and message, checking input formats, masking phone numbers, converting fen and yuan,
 * MD5 hashing and reading raw text resources. buildRequest combines ACTION_NAME, ACTION_INVOKER
 * from getInvoker and ACTION_INFO from getActionInfo. Configs.IS_ENCODE_DEFAULT decides both
 * whether ACTION_INFO is encrypted and which version fields the invoker carries.
 */
package cn.com.privador.android.payment.wallet.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.com.privador.android.payment.wallet.Configs;
import cn.com.privador.android.payment.wallet.activities.WalletEntranceActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletUtil {

	private static final String ERROR_UNKNOWN = "未知错误";
	// 空错误码
	private static final String ERROR_UNKNOWN_KEY = "999999";

	/** 加载UI里面的文件 */
	public static String loadTextFromResource(Context mContext, int id)
			throws UnsupportedEncodingException {
		// Lines are joined with no separator, because readLine strips line terminators, so a
		// multi-line resource comes back as one line.
		InputStream is = mContext.getResources().openRawResource(id);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
		StringBuilder result = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			is.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/** 加载未安装的文件 */
	public static String loadTextFromUnstalledRaw(Context mContext, int id)
			throws UnsupportedEncodingException {
		// Reads the same way as loadTextFromResource, but through WalletEntranceActivity.res
		// instead of the passed Context, which is unused here.
		InputStream is = WalletEntranceActivity.res.openRawResource(id);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
		StringBuilder result = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			is.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/** md5加密 */
	public static String encryptMD5(String strInput) {
		StringBuffer buf = null;
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(strInput.getBytes("UTF-8"));
			byte tmp[] = messagedigest.digest();
			buf = new StringBuffer(tmp.length * 2);
			for (int i = 0; i < tmp.length; i++) {
				// A single-digit byte gets a leading zero, so each byte yields two lowercase hex
				// chars and the 16-byte digest gives 32 chars.
				if ((tmp[i] & 0xFF) < 16) {
					buf.append("0");
				}
				buf.append(Long.toHexString(tmp[i] & 0xFF));
			}
		} catch (Exception e) {

		}

		return buf.toString();
	}

	/**
	 * 判断业务是否失败，成功时后台返回“000000”
	 */
	public static boolean isDataError(JSONObject result) {
		if (null != result) {
			String returnCode = result.optString("ACTION_RETURN_CODE");
			// A missing code reads as an empty string and so counts as failure, while a null
			// result counts as success.
			if (!returnCode.equals("000000")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * <p>
	 * 描述: 获取公共错误消息
	 * </p>
	 */
	public static String getCommonError(JSONObject result) {
		String errorCode = ERROR_UNKNOWN_KEY;
		String errorMessage = null;
		if (result != null) {
			errorCode = result.optString("ACTION_RETURN_CODE",
					ERROR_UNKNOWN_KEY);
			errorMessage = result.optString("ACTION_RETURN_MESSAGE", null);
		}
		// Example: a message with code 100001 becomes the message plus "(100001)", unless the
		// message already contains the code. With no message or no result, the text is
		// ERROR_UNKNOWN plus the code, which defaults to 999999.
		if (!TextUtils.isEmpty(errorMessage)) {
			if (!errorMessage.contains(errorCode)) {
				errorMessage = errorMessage + "(" + errorCode + ")";
			}
		} else {
			errorMessage = ERROR_UNKNOWN + "(" + errorCode + ")";
		}
		return errorMessage;

	}

	/** 参数编码 */
	public static String buildRequest(Map<String, Object> infoMap,
			String interfaceName) {
		JSONObject json_root = new JSONObject();
		String returnStr = "{}";
		try {
			json_root.put("ACTION_NAME", interfaceName);
			json_root.put("ACTION_INVOKER", getInvoker());
			json_root.put("ACTION_INFO",
					encodeActionInfo(getActionInfo(infoMap)));
			// Both the plaintext map and the possibly encrypted envelope go to the debug log.
			LogUtil.d("网络传输数据明文", "ACTION_INFO:" + infoMap.toString());
			LogUtil.d("网络传输数据密文", "ACTION_INFO:" + json_root.toString());
			returnStr = json_root.toString();

		} catch (JSONException e) {

		}
		// If any put fails, "{}" is returned instead of a partial envelope.
		return returnStr;
	}

	private static Object encodeActionInfo(JSONObject jsonObject) {
		// With the flag off, ACTION_INFO is sent as an EncryptUtil-encoded string; with it on, the
		// JSON object is nested as is.
		if (!Configs.IS_ENCODE_DEFAULT) {
			return EncryptUtil.encode(jsonObject.toString());
		}

		return jsonObject;
	}

	/** 获取并添加公共参数 */
	public static JSONObject getInvoker() {
		JSONObject jsonObject = new JSONObject();
		addData(jsonObject, "CSN", "");
		addData(jsonObject, "PHONE", "");
		addData(jsonObject, "OSNAME", "00");
		addData(jsonObject, "OSVER", Build.VERSION.RELEASE);
		addData(jsonObject, "OSDESCRIPT", Build.MODEL);
		// Unencrypted mode sends VER "0" with APP_VER set to KEY_VER, while encrypted mode puts
		// KEY_VER in VER and adds OS and SP.
		if (Configs.IS_ENCODE_DEFAULT) {
			LogUtil.d("AppUtils", "网络传输数据不加密");
			addData(jsonObject, "VER", "0");
			addData(jsonObject, "APP_VER", Configs.KEY_VER);
		} else {
			LogUtil.d("AppUtils", "网络传输数据加密");
			addData(jsonObject, "VER", Configs.KEY_VER);
			addData(jsonObject, "OS", "00");
			addData(jsonObject, "SP", Configs.SP);
		}

		LogUtil.e("AppUtils", "invoker: " + jsonObject.toString());
		return jsonObject;
	}

	private static void addData(JSONObject jsonObject, String paramKey,
			String paramValue) {
		if (jsonObject != null) {
			String temp = paramValue;
			try {
				// Null and empty values are both stored as an empty string, so every key is always
				// present.
				if (TextUtils.isEmpty(temp)) {
					temp = "";
				}

				jsonObject.put(paramKey, temp);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/** 构建请求报文主体ACTION_INFO部分 */
	public static JSONObject getActionInfo(Map<String, Object> map)
			throws JSONException {
		JSONObject object = new JSONObject();
		if (map != null && !map.isEmpty()) {
			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			Map.Entry<String, Object> e;
			while (it.hasNext()) {
				e = it.next();
				// Keys are trimmed; if two keys trim to the same text, the entry iterated later
				// overwrites the earlier one.
				String key = e.getKey().trim();
				object.put(key, e.getValue());
			}
		}
		return object;
	}

	/**
	 * 支付密码验证有效性
	 */
	public static boolean isPwdValid(String password) {
		boolean pwdValid = false;
		try {
			// Only the length is checked; a null password throws inside the try and gives false.
			if (password.length() == 6) {
				pwdValid = true;
			}
		} catch (Exception e) {
		}
		return pwdValid;
	}

	/**
	 * 银行卡验证有效性
	 */
	public static boolean isBCNValid(String bcnumber) {
		boolean bcnValid = false;
		try {
			// Accepts 13 to 19 digits and nothing else; null makes matcher throw, which is caught
			// as invalid.
			String regex = "^\\d{13,19}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(bcnumber);
			bcnValid = m.matches();
		} catch (Exception e) {
		}
		return bcnValid;

	}

	/**
	 * 身份证验证有效性
	 */
	public static boolean isCertificateIdValid(String certificateid) {
		if (TextUtils.isEmpty(certificateid)) {
			return false;
		}
		// Accepts 15 or 18 characters: all digits except the last, which may be a digit, x or X.
		String regex = "^\\d{14}([0-9[xX]])$|^\\d{17}([0-9[xX]])$";
		return certificateid.matches(regex);

	}

	/**
	 * 手机号验证有效性
	 */
	public static boolean isPhoneValid(String phonenumber) {
		boolean phoneValid = false;
		try {
			if (phonenumber
					.matches("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$")) {
				phoneValid = true;
			}
		} catch (Exception e) {

		}
		return phoneValid;
	}

	/** 手机号脱敏 */
	public static String getPhoneNumberWithStar(String originPhoneNumber) {
		if (originPhoneNumber == null) {
			return null;
		}

		final int length = originPhoneNumber.length();
		// Strings under five chars are returned unchanged, since they cannot supply three leading
		// and two trailing chars.
		if (length < 5) {
			return originPhoneNumber;
		}

		StringBuffer temp = new StringBuffer();
		char[] source = originPhoneNumber.toCharArray();

		// 拼装前三位
		for (int i = 0; i < 3; i++) {
			temp.append(source[i]);
		}
		String front3Number = temp.toString();

		// 拼装后两位
		temp = new StringBuffer();
		for (int i = length - 2; i < length; i++) {
			temp.append(source[i]);
		}
		String end2Number = temp.toString();

		// 拼装中间六位并重新拼装
		temp = new StringBuffer();
		// The middle is always exactly six stars: 13812345678 becomes 138******78, and 12345
		// becomes 123******45.
		temp.append(front3Number).append("******").append(end2Number);

		return temp.toString();

	}

	/** 分转换元 */
	public static String fenToYuan(String sFen) {
		String yuan = "0.00" + "元";
		if (TextUtils.isEmpty(sFen)) {
			return yuan;
		}
		try {
			// Example: "1234" becomes 12.34 and formats as 12.34元; empty or unparseable input
			// keeps 0.00元.
			Double m = Double.parseDouble(sFen);
			m = m / 100;
			DecimalFormat df = new DecimalFormat("0.00");
			yuan = df.format(m) + "元";
		} catch (Exception e) {

		}
		return yuan;
	}

	/** 元转换分 */
	public static String yuanToFen(String yuan) {
		String fen = "0.00" + "分";
		if (!TextUtils.isEmpty(yuan)) {

			try {
				Double m = Double.parseDouble(yuan);
				// Adding 0.05 before truncating absorbs binary rounding. For example, "12.34"
				// times 100 is 1233.9999999999998, plus 0.05 gives 1234.05, which truncates to
				// 1234分.
				fen = ((long) (m * 100 + 0.05)) + "分";
			} catch (Exception e) {

			}

		}
		return fen;
	}

	/** 获取证件类型 */
	public static String getCertifyTypeNo(String certifyType) {
		String certifyTypeNo = "";
		// Only this one type name maps to "01"; any other value, null included, gives an empty
		// string.
		if ("身份证".equals(certifyType)) {
			certifyTypeNo = "01";
		}
		return certifyTypeNo;
	}

}
