/*
 * A non-cancelable, indeterminate progress dialog whose show and dismiss are exposed under
 * animation-style names.
 */
package com.braviro.radida.video;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 挂断时的等待框：startAnimation() 显示转圈，clearAnimation() 关闭
 */
public class CommonWaitDialog extends ProgressDialog {

    public CommonWaitDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setIndeterminate(true);
        setCancelable(false);
    }

    public void startAnimation() {
        show();
    }

    /**
     * The isShowing check turns a second close, or a close before start, into a no-op.
     */
    public void clearAnimation() {
        if (isShowing()) {
            dismiss();
        }
    }
}
