/*
 * Looks up resource identifiers by type name and field name at runtime, using reflection on the
 * app's generated R class instead of compile-time constants.
 */
package com.galnefen.connectevent.utils;

import android.content.Context;

public class ResourceUtil {

    /**
     * Finds the nested R class whose name after $ matches className, e.g. R$drawable for
     * "drawable", then reads its static int field named name. Returns 0 if the class or field is
     * missing or any reflection step fails.
     */
    public static int getIdByName(Context ctx, String className, String name) {
        int id = 0;
        String packageName = ctx.getPackageName();
        try {
            Class r = Class.forName(packageName + ".R");
            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // Nested class names look like package.R$layout, so the part after $ is the short
                // type name.
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }

            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Does the same lookup, but returns the field only when it holds an array, such as an int[]
     * entry in R$styleable; returns null when it does not, or on any failure.
     */
    public static int[] getIdsByName(Context ctx, String className, String name) {
        String packageName = ctx.getPackageName();
        Class r;
        try {
            r = Class.forName(packageName + ".R");

            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }

            if (desireClass != null) {//class R中存在className
                if (desireClass.getField(name).get(desireClass) != null && desireClass.getField(name).get(desireClass).getClass().isArray())   //该字段（name）不为空且为数组则返回；
                    return (int[]) desireClass.getField(name).get(desireClass);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
