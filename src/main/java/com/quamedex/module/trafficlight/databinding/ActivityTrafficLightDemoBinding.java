/*
 * Gives typed access to the demo activity's layout: a ConstraintLayout root holding two text views
 * and five buttons, each exposed as a final field. Callers get an instance from an inflate
 * overload, which inflates the layout and passes its root to bind, or they call bind on a root
 * they inflated themselves. bind looks up every child by id in a fixed order and throws on the
 * first one it cannot find. A binding it returns therefore never holds a missing view.
 */
package com.quamedex.module.trafficlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.module.trafficlight.R;

public final class ActivityTrafficLightDemoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final AppCompatTextView contentText;

  @NonNull
  public final AppCompatTextView content2Text;

  @NonNull
  public final Button recordButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button saveShowButton;

  @NonNull
  public final Button startMockButton;

  /**
   * Stores the views as passed, with no checks; only bind verifies that they exist, so a caller
   * building one directly takes on that duty.
   */
  public ActivityTrafficLightDemoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button clearButton, @NonNull AppCompatTextView contentText,
      @NonNull AppCompatTextView content2Text, @NonNull Button recordButton,
      @NonNull Button saveButton, @NonNull Button saveShowButton,
      @NonNull Button startMockButton) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.contentText = contentText;
    this.content2Text = content2Text;
    this.recordButton = recordButton;
    this.saveButton = saveButton;
    this.saveShowButton = saveShowButton;
    this.startMockButton = startMockButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrafficLightDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container-derived layout params and is not
    // attached; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrafficLightDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build layout params that fit it. Attaching is left to the
    // addView below, so the inflater returns the layout's own root, which bind casts, rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_traffic_light_demo, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrafficLightDemoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups stop at the first miss. If both tv_content and tv_save are absent, id still holds
    // tv_content when the block is left, so only that id is reported.
    missingId: {
      id = R.id.tv_clear;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_content2;
      AppCompatTextView content2Text = ViewBindings.findChildViewById(rootView, id);
      if (content2Text == null) {
        break missingId;
      }

      id = R.id.tv_record;
      Button recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.tv_save;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.tv_save_show;
      Button saveShowButton = ViewBindings.findChildViewById(rootView, id);
      if (saveShowButton == null) {
        break missingId;
      }

      id = R.id.tv_start_mock;
      Button startMockButton = ViewBindings.findChildViewById(rootView, id);
      if (startMockButton == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; any other root makes this cast throw
      // ClassCastException even after every child was found.
      return new ActivityTrafficLightDemoBinding((ConstraintLayout) rootView, clearButton,
          contentText, content2Text, recordButton, saveButton, saveShowButton, startMockButton);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message ends
    // in something like id/tv_clear rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
