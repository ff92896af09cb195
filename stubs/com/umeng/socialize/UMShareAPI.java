// Stand-in for the Umeng share SDK's UMShareAPI: hands the sharing app's result to the waiting share listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final int REQUEST_SHARE = 0x5e1;
    private static UMShareAPI instance;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    void waitFor(SHARE_MEDIA platform, UMShareListener listener) {
        this.platform = platform;
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || listener == null) {
            return;
        }
        UMShareListener l = listener;
        listener = null;
        if (resultCode == Activity.RESULT_OK) {
            l.onResult(platform);
        } else {
            l.onCancel(platform);
        }
    }
}
