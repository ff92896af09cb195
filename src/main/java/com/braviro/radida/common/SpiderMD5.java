/*
 * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.braviro.radida.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要：MD5，32位小写十六进制
 */
public class SpiderMD5 {

    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte into the range 0..255 so %02x prints exactly two
                // digits; for example, byte -1 gives "ff" and byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked, since the Java platform must provide
            // both MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
