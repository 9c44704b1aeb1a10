/*
 * Turns text into uppercase hex ciphertext and back through the native SecurityUtils.encodeData
 * and decodeData. Encoding hex-encodes the text's bytes, pads them with padding80, runs the native
 * call and hex-encodes the output. Decoding hex-decodes the input, runs the native call and
 * hex-decodes the returned text again. The int type picks the native arguments, BIND_TYPE is the
 * default for both public entry points, and long input is decoded in chunks.
 */
package com.qd.wallet.common;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Random;

public class EncodeUtils {
    private static final Random randomFactor = new SecureRandom();
    public static final int DEFAULT_TYPE = 0;
    public static final int BIND_TYPE = 1;
    public static final int NEW_TYPE = -1;
    
    /**
     * <p>描述: 加密指定text内容</p>
     */
    public static String encodeDataFromText(String text) {
        return encodeDataFromText(text, BIND_TYPE);
    }
    
    public static String encodeDataFromText(String text, int type) {
        String result = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                // Null or empty input, or any failure, gives null rather than an empty string.
                result = (encode(text, type)).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    private static String encode(String data, int encodeType) throws Exception {
        String result = null;
        if (data == null || "".equals(data)) {
            return result;
        }

        // Bytes come from the platform default charset, and decoding rebuilds Strings the same
        // way.
        byte[] bData = data.getBytes();
        String textStr = hexEncode(bData);
        // NEW_TYPE passes DEFAULT_TYPE with the current time and a fresh random long as salts;
        // every other type passes BIND_TYPE with fixed salts 1 and 1.
        result = hexEncode(NEW_TYPE==encodeType?encodeDataNew(textStr):SecurityUtils.encodeData(BIND_TYPE, 1, 1, padding80(textStr).getBytes()));
        
        return result;
    }
    
    /**
     * <p>描述: 加密指定数据</p>
     */
    private static byte[] encodeDataNew(String str) {
    	return SecurityUtils.encodeData(DEFAULT_TYPE, System.currentTimeMillis(),
                randomFactor.nextLong(), padding80(str).getBytes());
    }
    
    /********************解码**********************/
    /**
     * @param data 解密的密文
     */
    public static String decodeDataToText (String data) {
        return decodeDataToText(data,BIND_TYPE);
    }
    
    public static String decodeDataToText(String data, int encodeType) {
        String result = null;
        if (TextUtils.isEmpty(data)) {
            return result;
        }
        
        try {
            result = decode(data,encodeType);
            if(result != null) {
                // 65533 is U+FFFD, which new String inserts for bytes that do not form valid text;
                // everything from the first one onward is dropped.
                int pos = result.indexOf(65533);
                if(pos != -1) {
                    result = result.substring(0, pos);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            result = null;
        }
        
        return result;
    }
    
    private static String decode(String data, int decodeType) throws Exception {

        int len = data.length();
        // Example: 120000 chars gives two 50000-char chunks plus a 20000-char tail. The first
        // chunk is decoded as is, and the second chunk and the tail each get the input's first 32
        // chars prefixed.
        if (len >= 51200) {
            // 长数据分段解密，后续段前拼接首段的32位头
            String head = data.substring(0, 32);
            int count = len / 50000;
            int last = len % 50000;
            String subdata = null;
            int i = 0;
            StringBuffer sbf = new StringBuffer(1024);
            for (i = 0; i < count; i++) {
                subdata = data.substring(50000 * i, (i + 1) * 50000);
                byte[] in = hexDecode(0 != i ? head + subdata : subdata);
                byte[] out = decodeSelect(decodeType, in);
                String outStr = new String(out);
                // The native output is itself hex text, so it must be hex-decoded again to reach
                // the plaintext bytes.
                out = hexDecode(outStr);
                sbf.append(new String(out));
            }

            if (last != 0) {
                subdata = data.substring(50000 * count);
                byte[] in = hexDecode(head + subdata);
                byte[] out = decodeSelect(decodeType, in);
                String outStr = new String(out);
                out = hexDecode(outStr);
                sbf.append(new String(out));
            }
            return sbf.toString();
        } else {
            byte[] in = hexDecode(data);
            byte[] out = decodeSelect(decodeType, in);
            out = hexDecode(new String(out));
            return new String(out);
        }

    }
    
    private static byte[] decodeSelect(int type, byte []in) {
        // Either branch calls decodeData with DEFAULT_TYPE, the current time and a fresh random
        // long.
        return (NEW_TYPE==type?decodeDataNew(in):SecurityUtils.decodeData(DEFAULT_TYPE, System.currentTimeMillis(),
        		randomFactor.nextLong(), in));
    }
    
    private static byte[] decodeDataNew(byte[] data) {
        return SecurityUtils.decodeData(DEFAULT_TYPE, System.currentTimeMillis(),
                randomFactor.nextLong(), data);
    }
    
    /**
     * <p>描述: 以80后补00的方式填充到8字节的整数倍</p>
     */
    private static String padding80(String productData) {
        // Pads to a multiple of 8 bytes: 5 bytes (10 hex chars) gives padlen 3 and appends 80
        // 0000, while input that is already 8 bytes gets a full extra block of 80 followed by
        // seven 00s.
        int padlen = 8 - ((productData.length()) / (2)) % 8;
        String padstr = "";
        for (int i = 0; i < padlen - 1; i++) {
            padstr = padstr + "00";
        }
        return productData + "80" + padstr;

    }
    
    private static byte[] hexDecode(String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length(); i += 2) {
            // Reads two hex chars per byte; an odd length or a non-hex char throws, and
            // decodeDataToText turns that into null.
            int b = Integer.parseInt(data.substring(i, i + 2), 16) & 0xff;
            out.write(b);
        }
        return out.toByteArray();
    }
    
    public static String hexEncode(byte[] in) {
        if (null != in) {
            StringBuffer str = new StringBuffer();
            for (int i = 0; i < in.length; i++) {
                String a = Integer.toHexString(in[i] & 0xff);
                if (a.length() < 2) {
                    str.append('0');
                }
                str.append(a);
            }
            // Output is uppercase, and a null array gives an empty string.
            return str.toString().toUpperCase();
        }

        return "";
    }
}
