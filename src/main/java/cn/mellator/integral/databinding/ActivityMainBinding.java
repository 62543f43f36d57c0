/*
 * Wraps a RelativeLayout as a ViewBinding; getRoot returns whatever has been assigned to the
 * public rootView field, which is null until set.
 */
package cn.mellator.integral.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
