/*
 * Saves a bitmap as a JPEG in the shared Pictures directory, then asks the media scanner to index
 * it.
 */
package com.braviro.radida.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 把图片存入相册并通知媒体库，图片未加载(null)时什么也不做
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Each name carries the current millisecond, so repeated saves create new files instead of
        // overwriting.
        File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the scan broadcast, so a failed write is never announced.
            return;
        }
        // The scan broadcast makes the new file visible to gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
