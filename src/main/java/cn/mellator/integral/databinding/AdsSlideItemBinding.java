/*
 * Binds the ads_slide_item layout, whose root view is itself the NetworkImageView. bind therefore
 * does no child lookup, and rootView and imageView refer to the same object.
 */
package cn.mellator.integral.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.mellator.integral.R;

import com.android.volley.toolbox.NetworkImageView;

public final class AdsSlideItemBinding implements ViewBinding {
  @NonNull
  public final NetworkImageView rootView;

  @NonNull
  public final NetworkImageView imageView;

  public AdsSlideItemBinding(@NonNull NetworkImageView rootView,
      @NonNull NetworkImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public NetworkImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdsSlideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdsSlideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ads_slide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdsSlideItemBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would produce a binding
    // holding nulls instead of failing with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the layout root is not a NetworkImageView.
    NetworkImageView imageView = (NetworkImageView) rootView;

    return new AdsSlideItemBinding((NetworkImageView) rootView, imageView);
  }
}
