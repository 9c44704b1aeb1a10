/*
 * Declares native methods, implemented outside Java, for encoding, decoding, signature data and
 * initialisation; EncodeUtils calls encodeData and decodeData with a type, two long salts and the
 * payload.
 */
package com.qd.wallet.common;

import android.content.Context;

public class SecurityUtils {
	public native static  byte []encodeData(int password,long salt1,long salt2,byte []sse);
	public native static  byte []decodeData(int password,long salt1,long salt2,byte []sse);
	public native static byte []getSignData(int type,long certificateLen,long certificateFlag);
	public native static void initFilePath(String path,String aKey);
	
   public native static void  DebugState(int state);

   /**
    * 初始化此工具类
    */
   public native static void init(Context context,String aKey);
}
