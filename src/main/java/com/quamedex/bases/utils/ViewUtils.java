/*
 * Enlarges a view's touch target through its parent's TouchDelegate and sets visibility on several
 * views at once.
 */
package com.quamedex.bases.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public abstract class ViewUtils {

    public static void expandTouchArea(final View view, final int expand) {
        expandTouchArea(view, expand, expand, expand, expand);
    }

    /**
     * The work runs later on the parent's message queue, not during this call. A parent holds one
     * TouchDelegate, so a later call for a sibling view replaces this one.
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);

                // The hit rect is in parent coordinates; with 20 on each side, (10,10,50,50)
                // becomes (-10,-10,70,70).
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate delegate = new TouchDelegate(bounds, view);

                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(delegate);
                }
            }
        });

    }

    /**
     * Null or empty input does nothing. GONE also frees the views' layout space, unlike INVISIBLE
     * in invisibleViews.
     */
    public static void hideViews(View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public static void hide(View... views) {
        hideViews(views);
    }

    public static void show(View... views) {
        showViews(views);
    }

    public static void invisibleViews(View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void showViews(View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

}
