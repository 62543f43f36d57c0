/*
 * Gives typed access to a layout whose LinearLayoutCompat root holds a FrameLayout and two text
 * views. inflate hands the inflated root to bind, which requires all three children and throws,
 * naming the first missing id.
 */
package com.quamedex.module.trafficlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.module.trafficlight.R;

public final class LayoutTrafficLightViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Filled from ll_traffic_light; the lookup types it as a FrameLayout.
   */
  @NonNull
  public final FrameLayout trafficLightLayout;

  /**
   * Filled from tv_front_distance.
   */
  @NonNull
  public final AppCompatTextView frontDistanceText;

  /**
   * Filled from tv_upgrade_tip.
   */
  @NonNull
  public final AppCompatTextView upgradeTipText;

  public LayoutTrafficLightViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout trafficLightLayout, @NonNull AppCompatTextView frontDistanceText,
      @NonNull AppCompatTextView upgradeTipText) {
    this.rootView = rootView;
    this.trafficLightLayout = trafficLightLayout;
    this.frontDistanceText = frontDistanceText;
    this.upgradeTipText = upgradeTipText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrafficLightViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params; the addView below attaches the root, so bind still gets
    // the layout root.
    View root = inflater.inflate(R.layout.layout_traffic_light_view, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrafficLightViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // If ll_traffic_light is missing, the walk stops there, so tv_front_distance and
    // tv_upgrade_tip are not checked on that call.
    missingId: {
      id = R.id.ll_traffic_light;
      FrameLayout trafficLightLayout = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightLayout == null) {
        break missingId;
      }

      id = R.id.tv_front_distance;
      AppCompatTextView frontDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (frontDistanceText == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_tip;
      AppCompatTextView upgradeTipText = ViewBindings.findChildViewById(rootView, id);
      if (upgradeTipText == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new LayoutTrafficLightViewBinding((LinearLayoutCompat) rootView, trafficLightLayout,
          frontDistanceText, upgradeTipText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
