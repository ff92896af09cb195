/*
 * Shows the installed version and routes the screen's buttons: back, update check, store rating
 * and an explanation screen. The update check compares `AppCtx.versionCode` with
 * `AppCtx.remoteVersionCode` and asks for confirmation before downloading. `downloadApp` then
 * shows a progress dialog, starts and binds `DownloadService`, and registers `callback` once
 * `conn` connects. The callback gets either an integer percentage or "finish". Teardown uses the
 * shared `isBinded`, `binder` and `dialog` fields, from either the callback or `onDestroy`.
 */
package com.braviro.radida.radidazj;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.radida.common.DownloadService;
import com.braviro.radida.global.AppCtx;

public class AboutActivity extends BaseActivity {

    private TextView tv_version;
    private Dialog dialog;
    private TextView tv_progress ;// 文字显示进度信息
    private ProgressBar mProgressBar;// 进度条

    private AppCtx app;
    private int localVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        app = AppCtx.app;

        initView();
        Log.i("---version---", AppCtx.localVersionName);
    }

    private void initView() {
        tv_version = (TextView) findViewById(R.id.version);
        tv_version.setText("V" + AppCtx.localVersionName);


    }

    public void clickButton(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back_about:
                finish();
                break;
            case R.id.checkUpdate:// 检查更新
                // Only a strictly higher remote code offers the update: local 3 with remote 4
                // shows the dialog, while equal codes show the up-to-date toast.
                if (AppCtx.versionCode < AppCtx.remoteVersionCode) {
                    // Sets the download flag before asking; `downloadApp` sets it again and checks
                    // it before starting the service.
                    app.setDownload(true);
                    show_dialog_update(AppCtx.remoteApkUrl);
                } else
                    Toast.makeText(this, "当前版本是最新版本", Toast.LENGTH_SHORT).show();
                break;
            case R.id.score:// 应用评分(跳转到应用市场的评价界面)
                // The market scheme opens the store listing for this app's own package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            case R.id.explain:
                intent.setClass(this, ExplainActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 展示版本更新提示框
     */
    private void show_dialog_update(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        builder.setMessage("是否更新");
        builder.setPositiveButton("立即更新",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("MainActivity", "更新");
                        downloadApp(url);
                    }
                });
        builder.setNegativeButton("以后再说",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("MainActivity", "取消");
                    }
                });
        builder.show();
    }

    /**
     * Leaving during a download: the connection is released here and the dialog closed; the
     * started service downloads on and its "finish" callback still stops it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBinded) {
            unbindService(conn);
            isBinded = false;
            // The dialog is dismissed only when a binding is still open.
            dialog.dismiss();
        }
    }

    public void downloadApp(final String url) {
        app.setDownload(true);
        // A new dialog is created on each call and replaces the field, so the callback and
        // `onDestroy` act on the latest one.
        dialog = new Dialog(this);
        // Back and outside taps cannot close this dialog; only the cancel button, the "finish"
        // callback or leaving the screen (onDestroy) dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("小锐问诊");
        View view = getLayoutInflater().inflate(R.layout.dialog_update_down, null);
        Button btn_cancel = (Button) view.findViewById(R.id.cancel);
        tv_progress = (TextView) view.findViewById(R.id.currentPos);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar1);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only the dialog; the service keeps downloading and the binding stays
                // open.
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        if (app.isDownload()) {
            Intent it = new Intent(this, DownloadService.class);
            it.putExtra("url", url);
            // Starting the service before binding lets it outlive this binding, which `onDestroy`
            // relies on.
            startService(it);
            bindService(it, conn, BIND_AUTO_CREATE);
        }
    }

    /**
     * Message `what` carries the percentage, e.g. 42 becomes "42%". Routing the text through this
     * handler runs the update on the thread that created it.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_progress.setText("当前进度 ： " + msg.what + "%");
        }
    };

    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the connection is lost unexpectedly, not on a normal unbind.
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadService.DownloadBinder) service;
            System.out.println("服务启动!!!");
            isBinded = true;
            // The callback is registered before `start()` so the first progress reports are not
            // missed.
            binder.addCallback(callback);
            binder.start();
        }
    };
    private DownloadService.DownloadBinder binder;
    private boolean isBinded;

    /**
     * Results arrive either as the string "finish" or as an Integer percentage; any other type
     * would fail the cast below.
     */
    private UpdateActivity.ICallbackResult callback = new UpdateActivity.ICallbackResult() {

        @Override
        public void OnBackResult(Object result) {
            if ("finish".equals(result)) {
                if (isBinded) {
                    System.out.println(" onDestroy   unbindservice");
                    unbindService(conn);
                    isBinded = false;
                }
                if (binder != null) {
                    // The service is stopped explicitly only when the binder reports the download
                    // as canceled.
                    if (binder.isCanceled()) {
                        System.out.println(" onDestroy  stopservice");
                        Intent it = new Intent(AboutActivity.this,
                                DownloadService.class);
                        stopService(it);
                    }
                }
                dialog.dismiss();
            } else {
                int i = (Integer) result;
                mProgressBar.setProgress(i);
                myHandler.sendEmptyMessage(i);
            }
        }
    };
}
