/*
 * Exposes a plain View root through getRoot; the public field is mutable and stays null until
 * assigned.
 */
package cn.mellator.integral.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class IntegralWindowBinding implements ViewBinding {
    public View rootView;

    @Override
    public View getRoot() {
        return rootView;
    }
}
