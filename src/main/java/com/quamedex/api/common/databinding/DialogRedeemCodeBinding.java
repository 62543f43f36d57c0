/*
 * Binds the dialog_redeem_code layout to fields for a close image, a confirm text view and a text
 * input, all under a FrameLayout root. The two inflate overloads create the root and pass it to
 * bind, and bind can also wrap a root inflated elsewhere. Children are looked up in the order
 * close, confirm, input, and the first one absent stops binding with an exception naming its ID.
 */
package com.quamedex.api.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.api.common.R;

public final class DialogRedeemCodeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final AppCompatTextView confirm;

  @NonNull
  public final EditText etxt;

  public DialogRedeemCodeBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView close,
      @NonNull AppCompatTextView confirm, @NonNull EditText etxt) {
    this.rootView = rootView;
    this.close = close;
    this.confirm = confirm;
    this.etxt = etxt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRedeemCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRedeemCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params, and attachment
    // happens only through the addView below; a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.dialog_redeem_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedeemCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirm;
      AppCompatTextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      // The etxt field is filled from the view whose ID is et.
      id = R.id.et;
      EditText etxt = ViewBindings.findChildViewById(rootView, id);
      if (etxt == null) {
        break missingId;
      }

      return new DialogRedeemCodeBinding((FrameLayout) rootView, close, confirm, etxt);
    }
    // id still holds the lookup that failed. For example, with confirm missing, the message names
    // confirm's resource, and the et lookup is never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
