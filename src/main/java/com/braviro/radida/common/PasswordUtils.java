/*
 * Both methods return the SpiderMD5 hex digest of their input, so encryptPassword and digest give
 * identical results.
 */
package com.braviro.radida.common;

/**
 * 密码与签名摘要，与登录时的 SpiderMD5 一致
 */
public class PasswordUtils {

    public static String encryptPassword(String password) {
        return SpiderMD5.MD5(password);
    }

    public static String digest(String s) {
        return SpiderMD5.MD5(s);
    }
}
