/*
 * Binds the fragment_web_view layout, whose root is itself a ScrollView, to fields for that scroll
 * view and for a FrameLayout content holder. The inflate overloads and bind follow the same path:
 * bind casts the root, looks up the one child by ID, and returns the binding or throws.
 */
package com.quamedex.api.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.api.common.R;

public final class FragmentWebViewBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * This refers to the same object as rootView, because the scroll view is the layout root.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final FrameLayout webContentLl;

  public FragmentWebViewBinding(@NonNull ScrollView rootView, @NonNull ScrollView scrollView,
      @NonNull FrameLayout webContentLl) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.webContentLl = webContentLl;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The scroll view needs no lookup because the root itself is cast, so a root that is not a
      // ScrollView throws ClassCastException before any ID check.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.web_content_ll;
      FrameLayout webContentLl = ViewBindings.findChildViewById(rootView, id);
      if (webContentLl == null) {
        break missingId;
      }

      return new FragmentWebViewBinding(scrollView, scrollView, webContentLl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
