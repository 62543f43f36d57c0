/*
 * Exposes a RelativeLayout root through getRoot; the public, non-final field stays null until
 * something assigns it.
 */
package cn.mellator.integral.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutIntegralRuleBinding implements ViewBinding {
    public RelativeLayout rootLayout;

    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
