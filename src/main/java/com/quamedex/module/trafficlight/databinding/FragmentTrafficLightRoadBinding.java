/*
 * Gives typed access to the road settings fragment's layout, whose root is a NestedScrollView. The
 * root holds seven radio buttons in two radio groups, three seek bars, two SwitchView widgets,
 * eight text views and one plain view. inflate inflates the layout and hands its root to bind,
 * which looks up each child by id and throws on the first required one it cannot find. ll_distance
 * is the one exception: it is looked up without a check, so distanceLayout is the only field that
 * can be null after binding. Only the three-argument inflate exists, so callers always state a
 * parent, or null, and the attach flag.
 */
package com.quamedex.module.trafficlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quamedex.api.common.view.SwitchView;
import com.quamedex.module.trafficlight.R;

public final class FragmentTrafficLightRoadBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  /**
   * Optional view; may be absent from the layout.
   */
  @Nullable
  public final LinearLayoutCompat distanceLayout;

  /**
   * radioButton1 to radioButton4 come from the ids radio_button_1 to radio_button_4.
   */
  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final RadioButton radioButton3;

  @NonNull
  public final RadioButton radioButton4;

  @NonNull
  public final RadioButton radioButtonCountdown;

  @NonNull
  public final RadioButton radioButtonNo;

  @NonNull
  public final RadioButton radioButtonStartTip;

  /**
   * Filled from radio_group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Filled from radio_group_countdowns_sound.
   */
  @NonNull
  public final RadioGroup countdownsSoundGroup;

  /**
   * Filled from seek_bar_floatwindow_size.
   */
  @NonNull
  public final SeekBar floatWindowSizeSeekBar;

  /**
   * Filled from seek_bar_transparency.
   */
  @NonNull
  public final SeekBar transparencySeekBar;

  @NonNull
  public final SeekBar volumeSeekBar;

  /**
   * Filled from sw_countdowns.
   */
  @NonNull
  public final SwitchView countdownsSwitch;

  /**
   * Filled from sw_distance_hint_ahead.
   */
  @NonNull
  public final SwitchView distanceHintAheadSwitch;

  /**
   * Filled from the id transparency and typed as a plain View, so only View methods are available
   * without a cast.
   */
  @NonNull
  public final View transparencyView;

  /**
   * tv1Text, tv1AttachText, tv2Text and tv3Text come from tv1, tv1_attach, tv2 and tv3.
   */
  @NonNull
  public final AppCompatTextView tv1Text;

  @NonNull
  public final AppCompatTextView tv1AttachText;

  @NonNull
  public final AppCompatTextView tv2Text;

  @NonNull
  public final AppCompatTextView tv3Text;

  /**
   * Filled from tv_background_transparency.
   */
  @NonNull
  public final AppCompatTextView backgroundTransparencyText;

  /**
   * Filled from tv_broadcast_volume.
   */
  @NonNull
  public final AppCompatTextView broadcastVolumeText;

  @NonNull
  public final AppCompatTextView distanceHintAheadText;

  /**
   * Filled from tv_floatwindow_size_setting.
   */
  @NonNull
  public final AppCompatTextView floatWindowSizeSettingText;

  public FragmentTrafficLightRoadBinding(@NonNull NestedScrollView rootView,
      @Nullable LinearLayoutCompat distanceLayout, @NonNull RadioButton radioButton1,
      @NonNull RadioButton radioButton2, @NonNull RadioButton radioButton3,
      @NonNull RadioButton radioButton4, @NonNull RadioButton radioButtonCountdown,
      @NonNull RadioButton radioButtonNo, @NonNull RadioButton radioButtonStartTip,
      @NonNull RadioGroup radioGroup, @NonNull RadioGroup countdownsSoundGroup,
      @NonNull SeekBar floatWindowSizeSeekBar, @NonNull SeekBar transparencySeekBar,
      @NonNull SeekBar volumeSeekBar, @NonNull SwitchView countdownsSwitch,
      @NonNull SwitchView distanceHintAheadSwitch, @NonNull View transparencyView,
      @NonNull AppCompatTextView tv1Text, @NonNull AppCompatTextView tv1AttachText,
      @NonNull AppCompatTextView tv2Text, @NonNull AppCompatTextView tv3Text,
      @NonNull AppCompatTextView backgroundTransparencyText,
      @NonNull AppCompatTextView broadcastVolumeText,
      @NonNull AppCompatTextView distanceHintAheadText,
      @NonNull AppCompatTextView floatWindowSizeSettingText) {
    this.rootView = rootView;
    this.distanceLayout = distanceLayout;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.radioButton4 = radioButton4;
    this.radioButtonCountdown = radioButtonCountdown;
    this.radioButtonNo = radioButtonNo;
    this.radioButtonStartTip = radioButtonStartTip;
    this.radioGroup = radioGroup;
    this.countdownsSoundGroup = countdownsSoundGroup;
    this.floatWindowSizeSeekBar = floatWindowSizeSeekBar;
    this.transparencySeekBar = transparencySeekBar;
    this.volumeSeekBar = volumeSeekBar;
    this.countdownsSwitch = countdownsSwitch;
    this.distanceHintAheadSwitch = distanceHintAheadSwitch;
    this.transparencyView = transparencyView;
    this.tv1Text = tv1Text;
    this.tv1AttachText = tv1AttachText;
    this.tv2Text = tv2Text;
    this.tv3Text = tv3Text;
    this.backgroundTransparencyText = backgroundTransparencyText;
    this.broadcastVolumeText = broadcastVolumeText;
    this.distanceHintAheadText = distanceHintAheadText;
    this.floatWindowSizeSettingText = floatWindowSizeSettingText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrafficLightRoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root's layout params for that container.
    // attachToRoot false keeps the returned view the NestedScrollView root that bind casts, not
    // the parent.
    View root = inflater.inflate(R.layout.fragment_traffic_light_road, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers asking for attachment
    // must supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrafficLightRoadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Twenty-three views are required here. If radio_button_3 and tv2 are both missing, the walk
    // stops at radio_button_3 and reports only that id, so fixing one missing view can reveal the
    // next on the following run.
    missingId: {
      // Looked up without assigning id or checking for null. A layout lacking ll_distance still
      // binds with the field set to null, and this id can never appear in the missing-view
      // message.
      LinearLayoutCompat distanceLayout = ViewBindings.findChildViewById(rootView, R.id.ll_distance);

      id = R.id.radio_button_1;
      RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radio_button_2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radio_button_3;
      RadioButton radioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3 == null) {
        break missingId;
      }

      id = R.id.radio_button_4;
      RadioButton radioButton4 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton4 == null) {
        break missingId;
      }

      id = R.id.radio_button_countdown;
      RadioButton radioButtonCountdown = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonCountdown == null) {
        break missingId;
      }

      id = R.id.radio_button_no;
      RadioButton radioButtonNo = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonNo == null) {
        break missingId;
      }

      id = R.id.radio_button_start_tip;
      RadioButton radioButtonStartTip = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonStartTip == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radio_group_countdowns_sound;
      RadioGroup countdownsSoundGroup = ViewBindings.findChildViewById(rootView, id);
      if (countdownsSoundGroup == null) {
        break missingId;
      }

      id = R.id.seek_bar_floatwindow_size;
      SeekBar floatWindowSizeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (floatWindowSizeSeekBar == null) {
        break missingId;
      }

      id = R.id.seek_bar_transparency;
      SeekBar transparencySeekBar = ViewBindings.findChildViewById(rootView, id);
      if (transparencySeekBar == null) {
        break missingId;
      }

      id = R.id.seek_bar_volume;
      SeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      id = R.id.sw_countdowns;
      SwitchView countdownsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (countdownsSwitch == null) {
        break missingId;
      }

      id = R.id.sw_distance_hint_ahead;
      SwitchView distanceHintAheadSwitch = ViewBindings.findChildViewById(rootView, id);
      if (distanceHintAheadSwitch == null) {
        break missingId;
      }

      // Any view type carrying the transparency id satisfies this lookup, since the variable is
      // only a View.
      id = R.id.transparency;
      View transparencyView = ViewBindings.findChildViewById(rootView, id);
      if (transparencyView == null) {
        break missingId;
      }

      id = R.id.tv1;
      AppCompatTextView tv1Text = ViewBindings.findChildViewById(rootView, id);
      if (tv1Text == null) {
        break missingId;
      }

      id = R.id.tv1_attach;
      AppCompatTextView tv1AttachText = ViewBindings.findChildViewById(rootView, id);
      if (tv1AttachText == null) {
        break missingId;
      }

      id = R.id.tv2;
      AppCompatTextView tv2Text = ViewBindings.findChildViewById(rootView, id);
      if (tv2Text == null) {
        break missingId;
      }

      id = R.id.tv3;
      AppCompatTextView tv3Text = ViewBindings.findChildViewById(rootView, id);
      if (tv3Text == null) {
        break missingId;
      }

      id = R.id.tv_background_transparency;
      AppCompatTextView backgroundTransparencyText = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTransparencyText == null) {
        break missingId;
      }

      id = R.id.tv_broadcast_volume;
      AppCompatTextView broadcastVolumeText = ViewBindings.findChildViewById(rootView, id);
      if (broadcastVolumeText == null) {
        break missingId;
      }

      id = R.id.tv_distance_hint_ahead;
      AppCompatTextView distanceHintAheadText = ViewBindings.findChildViewById(rootView, id);
      if (distanceHintAheadText == null) {
        break missingId;
      }

      id = R.id.tv_floatwindow_size_setting;
      AppCompatTextView floatWindowSizeSettingText = ViewBindings.findChildViewById(rootView, id);
      if (floatWindowSizeSettingText == null) {
        break missingId;
      }

      // The layout root must be a NestedScrollView; otherwise this cast throws ClassCastException
      // after all lookups have succeeded.
      return new FragmentTrafficLightRoadBinding((NestedScrollView) rootView, distanceLayout,
          radioButton1, radioButton2, radioButton3, radioButton4, radioButtonCountdown,
          radioButtonNo, radioButtonStartTip, radioGroup, countdownsSoundGroup,
          floatWindowSizeSeekBar, transparencySeekBar, volumeSeekBar, countdownsSwitch,
          distanceHintAheadSwitch, transparencyView, tv1Text, tv1AttachText, tv2Text, tv3Text,
          backgroundTransparencyText, broadcastVolumeText, distanceHintAheadText,
          floatWindowSizeSettingText);
    }
    // The exception names the first missing id by its resource name, for example one ending in
    // id/radio_button_1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
