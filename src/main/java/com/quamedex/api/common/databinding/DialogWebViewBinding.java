/*
 * Binds the dialog_web_view layout to a confirm button text, a title text and a
 * FragmentContainerView, all under a FrameLayout root. Both inflate overloads inflate the layout
 * and hand the root to bind. bind finds the three children by ID and either returns the binding or
 * throws, naming the first absent child. The container field exposes the FragmentContainerView in
 * which a fragment can be placed.
 */
package com.quamedex.api.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.api.common.R;

public final class DialogWebViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView btnConfirm;

  @NonNull
  public final AppCompatTextView dialogTitle;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  public DialogWebViewBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView btnConfirm,
      @NonNull AppCompatTextView dialogTitle,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.dialogTitle = dialogTitle;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_confirm;
      AppCompatTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      AppCompatTextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Lookup order is button, title, container; the first null ends the block, and the views
      // already found are discarded.
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new DialogWebViewBinding((FrameLayout) rootView, btnConfirm, dialogTitle,
          fragmentContainer);
    }
    // This is reached only by a break, since the block's last statement returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
