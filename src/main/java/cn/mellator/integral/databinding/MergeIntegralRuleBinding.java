/*
 * Exposes a LinearLayout root through getRoot; the public, non-final field remains null until
 * something assigns it.
 */
package cn.mellator.integral.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class MergeIntegralRuleBinding implements ViewBinding {
    public LinearLayout rootLayout;

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
