/*
 * Looks up a resource id at run time from its type and name in the app's own package.
 */
package com.braviro.radida.video;

import android.content.Context;

/**
 * 按名称查资源 id（type 如 "layout"、"id"），找不到返回 0
 */
public class ResourceUtil {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
