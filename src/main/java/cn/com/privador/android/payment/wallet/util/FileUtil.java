/*
 * Checks external storage and locates the app's folder on it.
 */
package cn.com.privador.android.payment.wallet.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 *
 * @ClassName: FileUtil
 * @Description:(文件工具类)
 */
public class FileUtil {

    /**
     * sd卡上的应用目录.
     */
    private static final String SDCARD_CACHE_PATH = "/qdpayment_wallet";

    /**
     * 判断SDCard是否存在
     *
     * @param context
     * @return
     */
    public static boolean hasSDCard(Context context) {
        // The result reflects only the mount state. Creating the folder is a side effect, and its
        // failure does not change the return value.
        boolean has = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (has) {
            try {
                File saveDir = new File(getAppDir());
                if (!saveDir.exists()) {
                    // mkdir makes only the last path level, which is enough here because the
                    // parent is the storage root.
                    saveDir.mkdir();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return has;
    }


    /**
     * 获取sd卡上应用目录的方法.
     *
     * @return
     */
    public static String getAppDir() {
        return Environment.getExternalStorageDirectory().toString() + SDCARD_CACHE_PATH;
    }

}
