/*
 * Bound service that downloads an update package into the cache and reports back to the update
 * screen. onBind stores the URL from the binding intent. The client then calls addCallback and
 * start on the returned binder, and download runs on a worker thread. Results are posted to the
 * main thread in this order: integer percentages while bytes arrive, then on success an install
 * intent that the service starts itself, then "finish" whether or not the download worked.
 */
package com.braviro.radida.common;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.braviro.radida.radidazj.UpdateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：进度（Integer 百分比）和结束（"finish"）回报给 ICallbackResult，下载完成后打开安装
 */
public class DownloadService extends Service {
    private final DownloadBinder binder = new DownloadBinder();
    /**
     * A main-looper handler, so the callback and startActivity run on the UI thread rather than
     * the download thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UpdateActivity.ICallbackResult callback;
    private String url;
    private boolean canceled;
    private Thread thread;

    @Override
    public IBinder onBind(Intent intent) {
        url = intent.getStringExtra("url");
        return binder;
    }

    public class DownloadBinder extends Binder {
        public void addCallback(UpdateActivity.ICallbackResult callback) {
            DownloadService.this.callback = callback;
        }

        public void start() {
            // A second start while a download is still running is ignored.
            if (thread != null && thread.isAlive()) {
                return;
            }
            // Reset so isCanceled reads false until this download ends.
            canceled = false;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            });
            thread.start();
        }

        public boolean isCanceled() {
            return canceled;
        }
    }

    private void download() {
        // The external cache is preferred; the internal cache is used when external storage is
        // unavailable.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File apk = new File(dir, "radida.apk");
        boolean done = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length; then every percentage reported is 0.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            int n, last = -1;
            long count = 0;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                count += n;
                // Example: 512000 of 1024000 bytes gives 50. count is a long, so count * 100 does
                // not overflow on large files.
                int percent = total > 0 ? (int) (count * 100 / total) : 0;
                // Only changes are posted, so the main thread gets one post per whole-percent step
                // rather than one per 8 KB buffer.
                if (percent != last) {
                    last = percent;
                    report(percent);
                }
            }
            out.close();
            in.close();
            done = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 下载结束（完成或失败），服务可以停止
        canceled = true;
        if (done) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            report(install);
        }
        // This is sent after the install intent, and also on failure, so the client always learns
        // that the download ended.
        report("finish");
    }

    private void report(final Object result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An Intent is started from the service, which is why FLAG_ACTIVITY_NEW_TASK was
                // added; every other result goes to the callback, if one is set.
                if (result instanceof Intent) {
                    startActivity((Intent) result);
                } else if (callback != null) {
                    callback.OnBackResult(result);
                }
            }
        });
    }
}
