/*
 * Gives typed access to a four-light layout: a LinearLayoutCompat root with four image views and
 * four text views, paired by number. inflate inflates the layout and passes the root to bind. bind
 * finds each child by id, all images first and then all texts, and throws on the first missing
 * one. A binding it returns never holds a null view.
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

public final class LayoutComplexTrafficLightBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * light1ImageView to light4ImageView come from the ids iv_light1 to iv_light4.
   */
  @NonNull
  public final AppCompatImageView light1ImageView;

  @NonNull
  public final AppCompatImageView light2ImageView;

  @NonNull
  public final AppCompatImageView light3ImageView;

  @NonNull
  public final AppCompatImageView light4ImageView;

  /**
   * light1Text to light4Text come from the ids tv_light1 to tv_light4.
   */
  @NonNull
  public final AppCompatTextView light1Text;

  @NonNull
  public final AppCompatTextView light2Text;

  @NonNull
  public final AppCompatTextView light3Text;

  @NonNull
  public final AppCompatTextView light4Text;

  /**
   * Assigns the views unchecked; bind is the path that verifies each one exists before calling
   * this.
   */
  public LayoutComplexTrafficLightBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView light1ImageView, @NonNull AppCompatImageView light2ImageView,
      @NonNull AppCompatImageView light3ImageView, @NonNull AppCompatImageView light4ImageView,
      @NonNull AppCompatTextView light1Text, @NonNull AppCompatTextView light2Text,
      @NonNull AppCompatTextView light3Text, @NonNull AppCompatTextView light4Text) {
    this.rootView = rootView;
    this.light1ImageView = light1ImageView;
    this.light2ImageView = light2ImageView;
    this.light3ImageView = light3ImageView;
    this.light4ImageView = light4ImageView;
    this.light1Text = light1Text;
    this.light2Text = light2Text;
    this.light3Text = light3Text;
    this.light4Text = light4Text;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutComplexTrafficLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. The root is attached by the addView below, so the
    // inflater returns the layout root that bind needs.
    View root = inflater.inflate(R.layout.layout_complex_traffic_light, parent, false);
    // A true attachToParent needs a non-null parent, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutComplexTrafficLightBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // All four images are checked before any text. A layout missing both iv_light4 and tv_light1
    // therefore reports iv_light4.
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

      id = R.id.iv_light4;
      AppCompatImageView light4ImageView = ViewBindings.findChildViewById(rootView, id);
      if (light4ImageView == null) {
        break missingId;
      }

      id = R.id.tv_light1;
      AppCompatTextView light1Text = ViewBindings.findChildViewById(rootView, id);
      if (light1Text == null) {
        break missingId;
      }

      id = R.id.tv_light2;
      AppCompatTextView light2Text = ViewBindings.findChildViewById(rootView, id);
      if (light2Text == null) {
        break missingId;
      }

      id = R.id.tv_light3;
      AppCompatTextView light3Text = ViewBindings.findChildViewById(rootView, id);
      if (light3Text == null) {
        break missingId;
      }

      id = R.id.tv_light4;
      AppCompatTextView light4Text = ViewBindings.findChildViewById(rootView, id);
      if (light4Text == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new LayoutComplexTrafficLightBinding((LinearLayoutCompat) rootView, light1ImageView,
          light2ImageView, light3ImageView, light4ImageView, light1Text, light2Text, light3Text,
          light4Text);
    }
    // Reports the first missing id by its resource name, for example one ending in id/iv_light1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
