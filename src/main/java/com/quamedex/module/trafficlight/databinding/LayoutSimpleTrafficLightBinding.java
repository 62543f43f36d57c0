/*
 * Gives typed access to a three-light layout: a LinearLayoutCompat root with three image views and
 * one time text view. inflate passes the inflated root to bind. bind finds the four children by id
 * in order and throws, naming the first one missing.
 */
package com.quamedex.module.trafficlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.module.trafficlight.R;

public final class LayoutSimpleTrafficLightBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * The image views use the same ids, iv_light1 to iv_light3, as the four-light layout. Lookups
   * search only under the given rootView, so the two layouts do not clash.
   */
  @NonNull
  public final AppCompatImageView light1ImageView;

  @NonNull
  public final AppCompatImageView light2ImageView;

  @NonNull
  public final AppCompatImageView light3ImageView;

  /**
   * Filled from tv_time.
   */
  @NonNull
  public final AppCompatTextView timeText;

  public LayoutSimpleTrafficLightBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView light1ImageView, @NonNull AppCompatImageView light2ImageView,
      @NonNull AppCompatImageView light3ImageView, @NonNull AppCompatTextView timeText) {
    this.rootView = rootView;
    this.light1ImageView = light1ImageView;
    this.light2ImageView = light2ImageView;
    this.light3ImageView = light3ImageView;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSimpleTrafficLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params; attaching happens through the addView below, so bind
    // receives the layout root.
    View root = inflater.inflate(R.layout.layout_simple_traffic_light, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSimpleTrafficLightBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // If iv_light2 and tv_time are both absent, the walk stops at iv_light2 and reports only that
    // id.
    missingId: {
      id = R.id.iv_light1;
      AppCompatImageView light1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (light1ImageView == null) {
        break missingId;
      }

      id = R.id.iv_light2;
      AppCompatImageView light2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (light2ImageView == null) {
        break missingId;
      }

      id = R.id.iv_light3;
      AppCompatImageView light3ImageView = ViewBindings.findChildViewById(rootView, id);
      if (light3ImageView == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new LayoutSimpleTrafficLightBinding((LinearLayoutCompat) rootView, light1ImageView,
          light2ImageView, light3ImageView, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
