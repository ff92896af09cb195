/*
 * Base64 encoding and decoding of request parameters through android.util.Base64. encode uses
 * NO_WRAP, so its output has no line breaks.
 */
package com.braviro.radida.common;

import android.util.Base64;

/**
 * 请求参数编码：Base64
 */
public class Base64Coder {

    public static char[] encode(byte[] in) {
        return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
    }

    public static byte[] decode(String s) {
        // The DEFAULT flag also accepts input that contains line breaks.
        return Base64.decode(s, Base64.DEFAULT);
    }
}
