/*
 * Turns a resource reference written as text into its integer ID by reflection on R's nested
 * classes, and loads the string named that way.
 */
package cn.com.privador.android.payment.wallet.util;

import android.content.Context;

import cn.com.privador.android.payment.wallet.R;

/**
 * 按名称（如"R.string.cancel"）取本包R中的资源
 */
public class ResourceUtil {

	/**
	 * "R.id.key_lab" 转为 R.id.key_lab 的值
	 */
	public static int getId(String name) {
		String[] parts = name.split("\\.");
		try {
			// For "R.string.cancel" the parts are R, string and cancel, so the field cancel of
			// R$string is read. A name with fewer than three parts, or an unknown class or field,
			// ends as IllegalArgumentException.
			return Class.forName(R.class.getName() + "$" + parts[1]).getField(parts[2]).getInt(null);
		} catch (Exception e) {
			throw new IllegalArgumentException("no resource " + name, e);
		}
	}

	public static String getStringById(Context context, String name) {
		return context.getResources().getString(getId(name));
	}
}
