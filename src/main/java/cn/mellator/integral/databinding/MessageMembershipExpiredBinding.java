/*
 * Holds direct references to the views of a membership-expired message layout whose root is a
 * LinearLayoutCompat. The static bind method looks up each required child by id under a given root
 * view, and builds the binding through the constructor only when all six children are found.
 * getRoot then returns that root. If a child is absent, lookup stops at the first missing id and
 * an exception naming that id's resource is thrown.
 */
package cn.mellator.integral.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.mellator.integral.R;

public final class MessageMembershipExpiredBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final LinearLayoutCompat llClose;

  @NonNull
  public final AppCompatTextView tvCountdown;

  @NonNull
  public final AppCompatTextView tvDetails;

  @NonNull
  public final AppCompatTextView tvNoPrompts;

  @NonNull
  public final AppCompatTextView tvTip;

  public MessageMembershipExpiredBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivIcon, @NonNull LinearLayoutCompat llClose,
      @NonNull AppCompatTextView tvCountdown,
      @NonNull AppCompatTextView tvDetails, @NonNull AppCompatTextView tvNoPrompts,
      @NonNull AppCompatTextView tvTip) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.llClose = llClose;
    this.tvCountdown = tvCountdown;
    this.tvDetails = tvDetails;
    this.tvNoPrompts = tvNoPrompts;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Lookups run in a fixed order, from iv_icon to tv_tip, and id always holds the id last tried,
   * so after a break it names the first missing view. The cast of rootView assumes the caller
   * passes the layout's own root.
   */
  @NonNull
  public static MessageMembershipExpiredBinding bind(@NonNull View rootView) {
    int id;
    // Each break in this labeled block skips the return and falls through to the error path after
    // the block.
    missingId: {
      id = R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_close;
      LinearLayoutCompat llClose = ViewBindings.findChildViewById(rootView, id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      AppCompatTextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tv_details;
      AppCompatTextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tv_no_prompts;
      AppCompatTextView tvNoPrompts = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPrompts == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      AppCompatTextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new MessageMembershipExpiredBinding((LinearLayoutCompat) rootView, ivIcon, llClose,
          tvCountdown, tvDetails, tvNoPrompts, tvTip);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
