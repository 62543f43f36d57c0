/*
 * Binds the fragment_package_purchases layout. inflate builds the tree and hands it to bind, which
 * finds four required children by ID and wraps them together with the ConstraintLayout root.
 * Lookups stop at the first missing view, and its resource name goes into a NullPointerException.
 */
package cn.mellator.integral.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.mellator.integral.R;

public final class FragmentPackagePurchasesBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final AppCompatImageView iconImage;

    public final AppCompatImageView redeemCodeImage;

    public final RecyclerView packageList;

    public final AppCompatTextView titleText;

    /**
     * Field names differ from the IDs: iv fills iconImage and tv fills titleText, and bind passes
     * its arguments in this order.
     */
    public FragmentPackagePurchasesBinding(ConstraintLayout rootLayout,
            AppCompatImageView iconImage, AppCompatImageView redeemCodeImage,
            RecyclerView packageList, AppCompatTextView titleText) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.redeemCodeImage = redeemCodeImage;
        this.packageList = packageList;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static FragmentPackagePurchasesBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout parameters only; a true attachToParent with a null parent makes
        // addView throw.
        View root = inflater.inflate(R.layout.fragment_package_purchases, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentPackagePurchasesBinding bind(View rootView) {
        int id;
        // id keeps the ID of the lookup that failed, so the message below names the first missing
        // view in the order iv, iv_redeem_code, rv_package, tv.
        missingId: {
            id = R.id.iv;
            AppCompatImageView iv = ViewBindings.findChildViewById(rootView, id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.iv_redeem_code;
            AppCompatImageView ivRedeemCode = ViewBindings.findChildViewById(rootView, id);
            if (ivRedeemCode == null) {
                break missingId;
            }

            id = R.id.rv_package;
            RecyclerView rvPackage = ViewBindings.findChildViewById(rootView, id);
            if (rvPackage == null) {
                break missingId;
            }

            id = R.id.tv;
            AppCompatTextView tv = ViewBindings.findChildViewById(rootView, id);
            if (tv == null) {
                break missingId;
            }

            // The root is cast after all children are found; a root that is not a ConstraintLayout
            // throws ClassCastException.
            return new FragmentPackagePurchasesBinding((ConstraintLayout) rootView, iv, ivRedeemCode,
                    rvPackage, tv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
