/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize sums
 * file lengths recursively and formats the total as B, KB or MB. clearAllCache deletes everything
 * inside both directories but keeps the directories themselves.
 */
package com.braviro.radida.common;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清除
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        // Example: 1536 bytes gives "1.50KB" and 2097152 bytes gives "2.00MB"; 1023 bytes gives
        // "1023B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format("%.2fKB", size / 1024.0);
        }
        return String.format("%.2fMB", size / 1024.0 / 1024.0);
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long size(File file) {
        // getExternalCacheDir can return null when external storage is unavailable; that case
        // counts as zero.
        if (file == null || !file.exists()) {
            return 0;
        }
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += size(children[i]);
        }
        return size;
    }

    // 删除目录里的内容，目录本身保留
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            // Children are emptied first because File.delete does not remove a non-empty
            // directory.
            delete(children[i]);
            children[i].delete();
        }
    }
}
