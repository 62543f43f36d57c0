/*
 * Binds the activity_integral_home layout to typed view references. inflate builds the view tree
 * from the layout resource and may add it to a parent, then hands the inflated root to bind. bind
 * looks up each child id under that root and passes every reference to the constructor, which only
 * stores them in final fields. The resulting object keeps no other state. Every child except
 * tvGocarGood must be present, or bind throws a NullPointerException that names the first missing
 * id.
 */
package cn.mellator.integral.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.mellator.integral.R;

import com.quamedex.api.common.view.StatusBarView;

/**
 * Holder of view references that cannot be reassigned; getRoot gives back the ConstraintLayout the
 * layout was inflated into or bound from.
 */
public final class ActivityIntegralHomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final StatusBarView barView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final LinearLayout itemAbout;

  @NonNull
  public final LinearLayout itemGocarGood;

  @NonNull
  public final LinearLayout itemPackagePurchases;

  @NonNull
  public final LinearLayout itemTrafficLightSetup;

  @NonNull
  public final AppCompatImageView ivUserHeader;

  @NonNull
  public final LinearLayoutCompat llLogin;

  @NonNull
  public final LinearLayoutCompat llTab;

  /**
   * This is the only nullable reference. bind accepts a layout without tv_gocar_good and stores
   * null here, so callers must null-check it before use.
   */
  @Nullable
  public final AppCompatTextView tvGocarGood;

  @NonNull
  public final AppCompatTextView tvTrafficLightTitle;

  @NonNull
  public final AppCompatTextView tvUserName;

  @NonNull
  public final AppCompatTextView tvValidTime;

  public ActivityIntegralHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull StatusBarView barView, @NonNull FragmentContainerView fragmentContainerView,
      @NonNull LinearLayout itemAbout, @NonNull LinearLayout itemGocarGood,
      @NonNull LinearLayout itemPackagePurchases, @NonNull LinearLayout itemTrafficLightSetup,
      @NonNull AppCompatImageView ivUserHeader, @NonNull LinearLayoutCompat llLogin,
      @NonNull LinearLayoutCompat llTab, @Nullable AppCompatTextView tvGocarGood,
      @NonNull AppCompatTextView tvTrafficLightTitle, @NonNull AppCompatTextView tvUserName,
      @NonNull AppCompatTextView tvValidTime) {
    this.rootView = rootView;
    this.barView = barView;
    this.fragmentContainerView = fragmentContainerView;
    this.itemAbout = itemAbout;
    this.itemGocarGood = itemGocarGood;
    this.itemPackagePurchases = itemPackagePurchases;
    this.itemTrafficLightSetup = itemTrafficLightSetup;
    this.ivUserHeader = ivUserHeader;
    this.llLogin = llLogin;
    this.llTab = llTab;
    this.tvGocarGood = tvGocarGood;
    this.tvTrafficLightTitle = tvTrafficLightTitle;
    this.tvUserName = tvUserName;
    this.tvValidTime = tvValidTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntegralHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root comes back detached and is inflated without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntegralHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, which is
    // the view bind needs; the parent still supplies layout params. When attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_integral_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are checked in a fixed order, and a result is built only when all required lookups
   * succeed.
   */
  @NonNull
  public static ActivityIntegralHomeBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.bar_view;
      StatusBarView barView = ViewBindings.findChildViewById(rootView, id);
      if (barView == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.item_about;
      LinearLayout itemAbout = ViewBindings.findChildViewById(rootView, id);
      if (itemAbout == null) {
        break missingId;
      }

      id = R.id.item_gocar_good;
      LinearLayout itemGocarGood = ViewBindings.findChildViewById(rootView, id);
      if (itemGocarGood == null) {
        break missingId;
      }

      id = R.id.item_package_purchases;
      LinearLayout itemPackagePurchases = ViewBindings.findChildViewById(rootView, id);
      if (itemPackagePurchases == null) {
        break missingId;
      }

      id = R.id.item_traffic_light_setup;
      LinearLayout itemTrafficLightSetup = ViewBindings.findChildViewById(rootView, id);
      if (itemTrafficLightSetup == null) {
        break missingId;
      }

      id = R.id.iv_user_header;
      AppCompatImageView ivUserHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivUserHeader == null) {
        break missingId;
      }

      id = R.id.ll_login;
      LinearLayoutCompat llLogin = ViewBindings.findChildViewById(rootView, id);
      if (llLogin == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayoutCompat llTab = ViewBindings.findChildViewById(rootView, id);
      if (llTab == null) {
        break missingId;
      }

      // This lookup neither sets id nor breaks out, so a missing tv_gocar_good yields null instead
      // of an error.
      AppCompatTextView tvGocarGood = ViewBindings.findChildViewById(rootView, R.id.tv_gocar_good);

      id = R.id.tv_traffic_light_title;
      AppCompatTextView tvTrafficLightTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTrafficLightTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_valid_time;
      AppCompatTextView tvValidTime = ViewBindings.findChildViewById(rootView, id);
      if (tvValidTime == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityIntegralHomeBinding((ConstraintLayout) rootView, barView,
          fragmentContainerView, itemAbout, itemGocarGood, itemPackagePurchases,
          itemTrafficLightSetup, ivUserHeader, llLogin, llTab, tvGocarGood, tvTrafficLightTitle,
          tvUserName, tvValidTime);
    }
    // Reached only through a break, while id still holds the last id tried. For example, if
    // bar_view and fragment_container_view are found but item_about is not, id is R.id.item_about,
    // no later ids are checked, and the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
