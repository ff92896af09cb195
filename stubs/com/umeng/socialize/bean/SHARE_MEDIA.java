// Stand-in for the Umeng share SDK's SHARE_MEDIA: the platforms the app shares to, with the app that receives them.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm");

    final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
