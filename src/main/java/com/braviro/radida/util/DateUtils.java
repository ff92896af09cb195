/*
 * Formats the current moment with a pattern the caller supplies, using the default locale and time
 * zone.
 */
package com.braviro.radida.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /** 按给定格式取当前时间，如 "yyyy-MM-dd HH:mm:ss" */
    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}
