/*
 * Binds the dialog_loading layout, whose root is a FrameLayout, to typed fields for its loading
 * image and its message text. Either inflate overload inflates the layout and ends in bind, and
 * bind can also wrap a root inflated elsewhere. bind finds each child by ID and returns a binding
 * holding the root and both children, or throws if a child is absent.
 */
package com.quamedex.api.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.api.common.R;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView loadingBar;

  @NonNull
  public final AppCompatTextView loadingMessage;

  public DialogLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView loadingBar, @NonNull AppCompatTextView loadingMessage) {
    this.rootView = rootView;
    this.loadingBar = loadingBar;
    this.loadingMessage = loadingMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the root still gets layout params from it
    // while the addView below decides attachment; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump to the shared error path, with id still
    // holding the ID that was not found.
    missingId: {
      id = R.id.loading_bar;
      AppCompatImageView loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.loading_message;
      AppCompatTextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      return new DialogLoadingBinding((FrameLayout) rootView, loadingBar, loadingMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
