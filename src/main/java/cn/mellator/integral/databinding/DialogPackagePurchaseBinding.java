/*
 * Binds the dialog_package_purchase layout: inflate creates the tree under a FrameLayout root, and
 * bind resolves five required children and stores them in final fields. Field names differ from
 * the ids they are read from, so a layout change must be matched in bind. Any missing child makes
 * bind throw a NullPointerException naming the first absent id.
 */
package cn.mellator.integral.databinding;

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

import cn.mellator.integral.R;

public final class DialogPackagePurchaseBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Declared as a text view, so setText and text styling apply to it directly.
   */
  @NonNull
  public final AppCompatTextView close;

  @NonNull
  public final AppCompatImageView qrImage;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView price;

  public DialogPackagePurchaseBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView close, @NonNull AppCompatImageView qrImage,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView description,
      @NonNull AppCompatTextView price) {
    this.rootView = rootView;
    this.close = close;
    this.qrImage = qrImage;
    this.title = title;
    this.description = description;
    this.price = price;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPackagePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPackagePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is called on it after the
    // detached inflate.
    View root = inflater.inflate(R.layout.dialog_package_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPackagePurchaseBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.close;
      AppCompatTextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The lookups pair fields with ids as follows: qrImage reads iv_qr, title reads tv1,
      // description reads tv_des and price reads tv_price.
      id = R.id.iv_qr;
      AppCompatImageView qrImage = ViewBindings.findChildViewById(rootView, id);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.tv1;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_des;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tv_price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, and a different root element fails here with
      // ClassCastException.
      return new DialogPackagePurchaseBinding((FrameLayout) rootView, close, qrImage, title,
          description, price);
    }
    // id names the lookup that failed. For example, with close and iv_qr present but tv1 absent,
    // the message carries tv1's resource name, and tv_des and tv_price are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
