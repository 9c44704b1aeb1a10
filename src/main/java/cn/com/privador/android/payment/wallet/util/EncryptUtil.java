/*
 * Sets up the signing key version for SecurityUtils and wraps EncodeUtils text encoding.
 * setKeyVersion has to run before signing is used. It takes the version from the bundled apk and
 * switches to a test key file when one sits in the app's private files folder.
 */
package cn.com.privador.android.payment.wallet.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.privador.android.payment.wallet.Configs;

import com.qd.wallet.common.EncodeUtils;
import com.qd.wallet.common.SecurityUtils;

import java.io.File;

/**
 * 钱包加密工具类
 *
 * @ClassName: EncryptUtil
 * @Description:(钱包加密工具类)
 */
public class EncryptUtil {
    /**
     * 描述：初始化获取本地密钥version key
     *
     * @param context
     */
    public static void setKeyVersion(Context context) {
        // The version code comes from the apk in the private dex folder, or is 1 when that file
        // can't be read.
        Configs.KEY_VER = String.valueOf(SoftwareUtils
                .getVersionCodeUninstalled(context));
        String signVersion = getKeyVersion(Configs.KEY_VER);
        if (!TextUtils.isEmpty(signVersion)) {
            SecurityUtils.init(context, signVersion);
        }

        // This check runs after the normal init so that a present debug key file overrides the
        // path and version just set.
        String testKeyPath = getDebugKey(context);
        if (!TextUtils.isEmpty(testKeyPath)) {
            Configs.SIGN_PATH = testKeyPath;
            Configs.KEY_VER = Configs.TESTKEY_VER;
            SecurityUtils.initFilePath(testKeyPath, getKeyVersion(Configs.KEY_VER));
        }
    }

    /**
     * 描述：生成标准的key version
     *
     * @param keyVersion
     * @return
     */
    private static String getKeyVersion(String keyVersion) {
        // Left-pads with zeros to at least four characters. "1" becomes "0001" and "23" becomes
        // "0023", while "12345" is returned unchanged.
        StringBuffer st = new StringBuffer();
        st.append(keyVersion);
        while (st.length() < 4) {
            st.insert(0, '0');
        }
        return st.toString();
    }

    /**
     * 判断私钥是否存在（应用私有目录，其他应用不能放入），存在使用
     *
     * @return
     */
    private static String getDebugKey(Context context) {
        // getFilesDir is joined to TESTKEY_SIGNPATH by plain string concatenation, so that path
        // needs its own leading separator.
        File testkeyFile = new File(context.getFilesDir() + Configs.TESTKEY_SIGNPATH);
        if (testkeyFile.exists()) {
            return testkeyFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * description 数据编码
     *
     * @param actionInfo
     * @return
     */
    public static String encode(String actionInfo) {
        // When IS_ENCODE_DEFAULT is set, both encode and decode return their input untouched,
        // which keeps the two symmetric.
        if (Configs.IS_ENCODE_DEFAULT) {
            return actionInfo;
        }
        return EncodeUtils.encodeDataFromText(actionInfo, EncodeUtils.NEW_TYPE);
    }

    /**
     * <p>
     * description 数据解码
     * </p>
     */
    public static String decode(String actionInfo) {
        if (Configs.IS_ENCODE_DEFAULT) {
            return actionInfo;
        }
        return EncodeUtils.decodeDataToText(actionInfo, EncodeUtils.NEW_TYPE);
    }
}
