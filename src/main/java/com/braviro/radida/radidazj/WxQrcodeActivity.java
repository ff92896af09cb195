/*
 * Shows the current user's QR code and lets the user save it, then opens an external app to scan
 * it. onCreate finds the ImageView and calls loadQrcode, which downloads the image on a background
 * thread and hands it to the UI thread for display. The save button works only after that download
 * has stored qrcodeBitmap.
 */
package com.braviro.radida.radidazj;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.braviro.radida.util.ImageUtils;

import java.util.concurrent.ExecutionException;

public class WxQrcodeActivity extends BaseActivity {

    /**
     * Ends with "uid=", so loadQrcode appends AppCtx.gid to form the full image URL.
     */
    private String qrcodeUrl = Urls.HOST + "/qrcode?layout=image&uid=";
    private ImageView qrcodeView;
    /**
     * Written by the loader thread and read on the UI thread; it stays null until the download
     * succeeds.
     */
    Bitmap qrcodeBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_qrcode);
        initViews();
        loadQrcode();
    }

    private void initViews() {
        qrcodeView = (ImageView) findViewById(R.id.qrcode_bind);
    }

    /**
     * 加载二维码
     */
    public void loadQrcode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Glide's get() blocks until the bitmap is ready, so this runs on a separate
                    // Thread; into(500, 500) asks for a 500x500 center-cropped bitmap.
                    qrcodeBitmap = Glide.with(WxQrcodeActivity.this).load(qrcodeUrl + AppCtx.gid).
                            asBitmap().centerCrop().into(500, 500).get();
                    // Views may only be changed on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrcodeView.setImageBitmap(qrcodeBitmap);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_bindWechat:
                finish();
                break;
            case R.id.save_qrcode:
                // Saving is refused until the background load has produced a bitmap.
                if (qrcodeBitmap == null) {
                    Toast.makeText(this, "二维码未加载", Toast.LENGTH_SHORT).show();
                    break;
                }
                ImageUtils.saveBitmap(this, qrcodeBitmap);
                Toast.makeText(this, "进入扫一扫，通过右上角选择二维码", Toast.LENGTH_LONG).show();
                openWechat();
                break;
        }
    }

    /**
     * 通过包名和类名启动
     */
    public void openWechat() {
        //启动的包名
        String packageName = "com.tencent.mm";
        try {
            // Starts the app's launcher activity by explicit component in a new task; if the
            // package is not installed, startActivity throws ActivityNotFoundException, and a
            // toast asking the user to install it is shown.
            Intent wechatIntent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName = new ComponentName(packageName, "com.tencent.mm.ui.LauncherUI");
            wechatIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            wechatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wechatIntent.setComponent(componentName);
            startActivity(wechatIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
        }
    }
}
