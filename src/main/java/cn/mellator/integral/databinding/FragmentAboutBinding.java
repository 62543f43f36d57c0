/*
 * Binds the fragment_about layout under a NestedScrollView root. inflate creates the tree, and
 * bind resolves ten required children, including two divider views, before passing them to the
 * constructor. Constructor parameters follow the lookup order, not the field order, with the
 * dividers last, so any added view must be placed consistently in both. A missing child makes bind
 * throw a NullPointerException naming the first absent id.
 */
package cn.mellator.integral.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.mellator.integral.R;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  /**
   * Plain Views read from ids v1 and v2, declared before the other children but passed last to the
   * constructor.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView deviceNumber;

  @NonNull
  public final AppCompatTextView nowVersion;

  @NonNull
  public final AppCompatTextView privacyPolicy;

  @NonNull
  public final AppCompatTextView serviceAgreement;

  @NonNull
  public final AppCompatTextView tipUpgrade;

  @NonNull
  public final AppCompatTextView uploadLog;

  /**
   * Argument order differs from field order: icon through uploadLog come first and the two
   * dividers last. Swapping positional arguments of the same type would compile but bind the wrong
   * views.
   */
  public FragmentAboutBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatImageView icon,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView deviceNumber,
      @NonNull AppCompatTextView nowVersion, @NonNull AppCompatTextView privacyPolicy,
      @NonNull AppCompatTextView serviceAgreement, @NonNull AppCompatTextView tipUpgrade,
      @NonNull AppCompatTextView uploadLog, @NonNull View divider1, @NonNull View divider2) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.icon = icon;
    this.title = title;
    this.deviceNumber = deviceNumber;
    this.nowVersion = nowVersion;
    this.privacyPolicy = privacyPolicy;
    this.serviceAgreement = serviceAgreement;
    this.tipUpgrade = tipUpgrade;
    this.uploadLog = uploadLog;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root for bind; with attachToParent true, parent must
    // be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing one breaks out to the error below.
    int id;
    // Lookup order runs iv1, tv1, then the tv_ ids alphabetically, then v1 and v2; the first
    // missing one ends the search.
    missingId: {
      id = R.id.iv1;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv1;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_device_number;
      AppCompatTextView deviceNumber = ViewBindings.findChildViewById(rootView, id);
      if (deviceNumber == null) {
        break missingId;
      }

      id = R.id.tv_now_version;
      AppCompatTextView nowVersion = ViewBindings.findChildViewById(rootView, id);
      if (nowVersion == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      AppCompatTextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_service_agreement;
      AppCompatTextView serviceAgreement = ViewBindings.findChildViewById(rootView, id);
      if (serviceAgreement == null) {
        break missingId;
      }

      id = R.id.tv_tip_upgrade;
      AppCompatTextView tipUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tipUpgrade == null) {
        break missingId;
      }

      id = R.id.tv_upload_log;
      AppCompatTextView uploadLog = ViewBindings.findChildViewById(rootView, id);
      if (uploadLog == null) {
        break missingId;
      }

      // The dividers are read last, so a layout missing both reports only v1.
      id = R.id.v1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.v2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, or the cast throws ClassCastException.
      return new FragmentAboutBinding((NestedScrollView) rootView, icon, title,
          deviceNumber, nowVersion, privacyPolicy, serviceAgreement, tipUpgrade, uploadLog,
          divider1, divider2);
    }
    // id holds the failed lookup. For example, if every text view exists but v2 does not, nine
    // lookups pass and the message names v2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
