/*
 * Shows short toasts from strings or resource ids and remembers the latest one in currentToast, so
 * the next call can cancel it. The id overloads resolve text through AppUtils.getStringById, and
 * every path ends in showToast(Context, String, boolean); the overloads without a Context use
 * AppUtils.getApplication(). Only showToast(int) cancels the previous toast by default.
 */
package com.quamedex.bases.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public abstract class ToastUtils {

    public static Toast currentToast;

    public static Toast getToast() {
        return currentToast;
    }

    /**
     * 存储最新的Toast，并返回当前的Toast
     */
    public static Toast setToast(Toast toast) {
        currentToast = toast;
        return toast;
    }

    public static void showToast(int msg) {
        showToast(msg, true);
    }

    /**
     * @param messageId       消息ID
     * @param cancelPrevToast 是否取消上一个
     */
    public static void showToast(int messageId, boolean cancelPrevToast) {
        showToast(AppUtils.getApplication(), messageId, cancelPrevToast);
    }

    public static void showToast(Context context,int msg) {
        showToast(context,msg, false);
    }

    public static void showToast(Context context,int messageId, boolean cancelPrevToast) {
        // The given context is used only to resolve the string; the toast itself is then shown
        // with the application context.
        String message = AppUtils.getStringById(context, messageId);
        showToast(message, cancelPrevToast);
    }


    public static void showToast(final Context context,final String message) {
        showToast(context,message,false);
    }


    public static void showToast(final Context context,final String message, boolean cancelPrevToast) {

        // Cancelling happens at once on the calling thread, before any posted toast exists.
        if (cancelPrevToast && currentToast != null) {
            Toast prevToast = currentToast;
            prevToast.cancel();
        }
        if (AppUtils.isMainThread()) {
            currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            currentToast.show();
        } else {
            // Off the main thread the toast is created and shown on the context's main looper, and
            // currentToast changes only when that runnable runs.
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setToast(Toast.makeText(context, message, Toast.LENGTH_SHORT));
                    Toast prevToast = getToast();
                    prevToast.show();
                }
            });
        }

    }


    public static void show(String message) {
        showToast(message);
    }

    public static void showToast(String message) {
        showToast(message, false);
    }

    public static void showToast(final String message, boolean cancelPrevToast) {
        showToast(AppUtils.getApplication(),message,cancelPrevToast);
    }
}
