/*
 * Exposes a ConstraintLayout root through getRoot; the public, non-final field stays null until
 * something assigns a value.
 */
package cn.mellator.integral.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class MergeIntegralDetailsBinding implements ViewBinding {
    public ConstraintLayout rootLayout;

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
