/*
 * Draws the banner's page dots. setCount rebuilds the row from scratch, and setCurrent sets each
 * dot's opacity. setCount has to come first, because setCurrent only touches dots that already
 * exist.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The banner's page hint: one round dot per page, the current one opaque.
 */
public class ShapeHintView extends LinearLayout {

    private static final int DOT_DP = 6;

    public ShapeHintView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Rounds dp to pixels: at density 2.0 this gives 12 px; at density 1.5 it gives 9.5,
        // truncated to 9.
        int size = (int) (DOT_DP * density + 0.5f);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot on each side puts one dot's width between neighbours, and a full dot
            // above and below lifts the row off the banner's edge.
            params.setMargins(size / 2, size, size / 2, size);
            addView(view, params);
        }
    }

    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            // A current outside 0 to count minus 1 leaves every dot dimmed.
            getChildAt(i).setAlpha(i == current ? 1f : 0.4f);
        }
    }
}
