/*
 * Reads platform state: a system property through the hidden SystemProperties class loaded by
 * reflection, the status bar height from framework resources, and whether the TWUtil class exists.
 * Failures return fixed defaults rather than throwing.
 */
package com.quamedex.bases.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public abstract class SystemUtils {
    /**
     * Null until isTwUtilAvailable first runs, then holds its cached answer.
     */
    public static Boolean hasTwUtil;

    /**
     * 获取系统属性
     */
    public static String getSystemProperty(Context context, String key) {
        // Stays empty when the property class or method cannot be reached. Other exceptions are
        // dropped silently, and only IllegalArgumentException logs a warning.
        String ret = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method method = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = key;
            ret = (String) method.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iae) {
            Log.w("Utils", "key超过32个字符");
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context activity) {
        try {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // An id of 0 means the dimen was not found; that case and any exception both return
            // -1.
            if (resourceId > 0) {
                return activity.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static boolean isTwUtilAvailable() {
        if (hasTwUtil == null) {
            try {
                Class.forName("android.tw.john.TWUtil");
                hasTwUtil = Boolean.TRUE;
            } catch (ClassNotFoundException e) {
                hasTwUtil = Boolean.FALSE;
            }
        }
        return hasTwUtil;
    }

}
