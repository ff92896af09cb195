/*
 * Shows a non-cancelable progress dialog as soon as it is constructed. close dismisses it only
 * while it is showing.
 */
package com.braviro.radida.video;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 通话界面的等待框：创建即显示，close() 关闭
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
        show();
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
