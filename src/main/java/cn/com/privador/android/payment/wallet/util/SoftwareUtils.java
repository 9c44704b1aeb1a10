/*
 * Reads package details from an apk file kept in the app's private "dex" folder and returns its
 * version code or package name. Both public methods go through getPInfoUninstalled, which never
 * returns null. A missing or unreadable file, or any exception, yields a PackageInfo with version
 * code 1 and this package's name.
 */
package cn.com.privador.android.payment.wallet.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 描述：读取未安装apk的包信息
 */
public class SoftwareUtils {
    private static final String DEFAULT_P_NAME = "cn.com.privador.android.payment.wallet";
    private static final int DEFAULT_VERSION_CODE = 1;
    /**
     * 描述： 获取本地信息，未安装时候调用此方法
     *
     * @param context
     * @return
     */
    public static int getVersionCodeUninstalled(Context context) {
        PackageInfo info = getPInfoUninstalled(context);
        return info.versionCode;
    }
    /**
     * 描述：获取未安装的情况下获取软件包名
     *
     * @param context
     * @return
     */
    public static String getPNameUninstalled(Context context) {
        PackageInfo info = getPInfoUninstalled(context);
        return info.packageName;
    }
    /**
     * 描述：获取未安装apk的包信息，失败时使用默认信息
     *
     * @param context
     * @return
     */
    private static PackageInfo getPInfoUninstalled(Context context) {
        PackageInfo info;
        try {
            String uninstalledApkName = "wallet.apk";
            // getDir creates the folder if it is absent; the file looked up is wallet.apk inside
            // it.
            File dexInternalStoragePath = context.getDir("dex", Context.MODE_PRIVATE);
            String archiveFilePath = dexInternalStoragePath.getPath() + File.separator + uninstalledApkName;
            info = context.getPackageManager().getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            info = initDefaultPInfo();
        }
        // getPackageArchiveInfo returns null rather than throwing when the file is missing or not
        // a valid apk, so this check handles the common fallback case.
        if (null == info) {
            info = initDefaultPInfo();
        }
        return info;
    }
    /**
     * 描述：初始化默认的info
     * @return
     */
    private static PackageInfo initDefaultPInfo() {
        // Only versionCode and packageName are filled; every other field of this default keeps its
        // zero or null value.
        PackageInfo info = new PackageInfo();
        info.versionCode = DEFAULT_VERSION_CODE;
        info.packageName = DEFAULT_P_NAME;
        return info;
    }
}
