/*
 * Binds the activity_video_integral layout: inflate creates the view tree and passes its root to
 * bind, which resolves the six required children under it and stores them with the root in final
 * fields. A layout missing any of them makes bind throw a NullPointerException naming the first
 * absent id, so a returned binding always has every field filled. Apart from these references, the
 * object holds no state.
 */
package cn.mellator.integral.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.mellator.integral.R;

public final class ActivityVideoIntegralBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView videoClose;

  /**
   * Typed as a plain View, so only View methods are available on the mask without a cast.
   */
  @NonNull
  public final View videoMask;

  @NonNull
  public final ImageButton videoMute;

  @NonNull
  public final ImageButton videoPlayCtrl;

  @NonNull
  public final LinearLayout videoTopBar;

  @NonNull
  public final VideoView videoView;

  public ActivityVideoIntegralBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView videoClose, @NonNull View videoMask, @NonNull ImageButton videoMute,
      @NonNull ImageButton videoPlayCtrl, @NonNull LinearLayout videoTopBar,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.videoClose = videoClose;
    this.videoMask = videoMask;
    this.videoMute = videoMute;
    this.videoPlayCtrl = videoPlayCtrl;
    this.videoTopBar = videoTopBar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoIntegralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoIntegralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching gives bind the layout's own root instead of the parent. When
    // attachToParent is true, parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_video_integral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoIntegralBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing one breaks out to the error below.
    int id;
    // Lookups run in field order, from video_close to video_view; the first null stops the rest
    // from being searched.
    missingId: {
      id = R.id.video_close;
      ImageView videoClose = ViewBindings.findChildViewById(rootView, id);
      if (videoClose == null) {
        break missingId;
      }

      id = R.id.video_mask;
      View videoMask = ViewBindings.findChildViewById(rootView, id);
      if (videoMask == null) {
        break missingId;
      }

      id = R.id.video_mute;
      ImageButton videoMute = ViewBindings.findChildViewById(rootView, id);
      if (videoMute == null) {
        break missingId;
      }

      id = R.id.video_play_ctrl;
      ImageButton videoPlayCtrl = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayCtrl == null) {
        break missingId;
      }

      id = R.id.video_top_bar;
      LinearLayout videoTopBar = ViewBindings.findChildViewById(rootView, id);
      if (videoTopBar == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; otherwise a
      // ClassCastException is thrown here.
      return new ActivityVideoIntegralBinding((ConstraintLayout) rootView, videoClose, videoMask,
          videoMute, videoPlayCtrl, videoTopBar, videoView);
    }
    // id still holds the failed lookup. For example, if only video_play_ctrl is absent, four
    // lookups succeed, id is R.id.video_play_ctrl, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
