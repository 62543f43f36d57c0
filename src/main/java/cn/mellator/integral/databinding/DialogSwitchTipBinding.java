/*
 * Wraps a ConstraintLayout as a ViewBinding; getRoot returns whatever has been assigned to the
 * public rootView field, which is null until set.
 */
package cn.mellator.integral.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogSwitchTipBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
