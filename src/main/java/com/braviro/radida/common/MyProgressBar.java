/*
 * LoadingDialog that shows a submitting label instead of the default text; closeLoading dismisses
 * it just as hideLoading does.
 */
package com.braviro.radida.common;

import android.content.Context;

/**
 * 提交时的加载进度框
 */
public class MyProgressBar extends LoadingDialog {

    public MyProgressBar(Context context) {
        super(context, "正在提交...");
    }

    public void closeLoading() {
        dismiss();
    }
}
