/*
 * Helpers for touch feedback: one sets a view's alpha from its pressed state, the other enlarges
 * the area that accepts touches by installing a TouchDelegate on the view's parent, deferred
 * through the parent's message queue.
 */
package com.quamedex.api.common.view;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.quamedex.api.basic.extension.NumberUtil;

public abstract class ViewHelper {

    /**
     * 根据 view 是否按下设置 view 的 alpha
     *
     * @param view        需要设置的 view
     * @param pressedBy   点下时alpha的比例
     * @param unpressedBy 普通时alpha的比例
     */
    public static void setAlphaByPressed(View view, float pressedBy, float unpressedBy) {
        if (view.isPressed()) {
            view.setAlpha(pressedBy);
        } else {
            view.setAlpha(unpressedBy);
        }
    }

    /**
     * 给 view 添加通用的按下时透明度变化的效果（setAlphaByPressed() 的简化版）
     */
    public static void updatePressedAlpha(View view) {
        setAlphaByPressed(view, 0.3f, 1.0f);
    }

    /**
     * Sizes are in dp, in the order top, bottom, left, right; posting defers reading the hit
     * rectangle until the queued task runs.
     */
    public static void expandTouchArea(View view, int top, int bottom, int left, int right) {
        ((View) view.getParent()).post(() -> applyTouchArea(view, top, bottom, left, right));
    }

    public static void applyTouchArea(View view, int top, int bottom, int left, int right) {
        Rect bound = new Rect();
        view.setEnabled(true);
        view.getHitRect(bound);
        bound.top -= NumberUtil.dp2px(top);
        bound.bottom += NumberUtil.dp2px(bottom);
        bound.left -= NumberUtil.dp2px(left);
        bound.right += NumberUtil.dp2px(right);

        // A parent holds only one touch delegate, so this replaces any set earlier, including one
        // for a sibling.
        TouchDelegate touchDelegate = new TouchDelegate(bound, view);
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }

}
