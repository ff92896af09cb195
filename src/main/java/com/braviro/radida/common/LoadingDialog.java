/*
 * Modal progress dialog built in code from a spinner beside a text label, using a default text or
 * the caller's text. showLoading, hideLoading and close only call show or dismiss.
 */
package com.braviro.radida.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, "加载中...");
    }

    public LoadingDialog(Context context, String text) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(textView);
        setContentView(layout);
        // Touches outside do not dismiss it, but cancelable is left at the Dialog default, so the
        // back key still can.
        setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        dismiss();
    }

    public void close() {
        dismiss();
    }
}
