/*
 * Returns the Base64 text of the given bytes by delegating unchanged to Base64Coder.encode.
 */
package com.braviro.radida.common;

/**
 * 接口参数编码，与 Base64Coder 相同
 */
public class CryptoUtils {

    public static char[] encrypt(byte[] in) {
        return Base64Coder.encode(in);
    }
}
