/*
 * Shows short toasts and checks input with whole-string regular expressions. A null input fails
 * both checks.
 */
package com.braviro.radida.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示与输入校验
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** 中文、字母、数字、下划线组合 */
    public static boolean isValidInput(String input) {
        return input != null && input.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+");
    }

    /** 11位手机号 */
    public static boolean isMobileNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
