/*
 * Binds the item_package_purchases layout: a LinearLayoutCompat root with two AppCompatTextView
 * children. inflate builds the tree, optionally attaches it, and passes it to bind. bind looks up
 * tv_package_purchase and then tv_price, stops at the first one missing, and reports its resource
 * name in a NullPointerException.
 */
package cn.mellator.integral.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.mellator.integral.R;

public final class ItemPackagePurchasesBinding implements ViewBinding {
    public final LinearLayoutCompat rootLayout;

    public final AppCompatTextView packagePurchaseText;

    public final AppCompatTextView priceText;

    /**
     * bind passes the two same-typed text views in this order; swapping them would still compile
     * but put each value in the other's view.
     */
    public ItemPackagePurchasesBinding(LinearLayoutCompat rootLayout,
            AppCompatTextView packagePurchaseText, AppCompatTextView priceText) {
        this.rootLayout = rootLayout;
        this.packagePurchaseText = packagePurchaseText;
        this.priceText = priceText;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    public static ItemPackagePurchasesBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the layout parameters come from parent; with
        // attachToParent true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.item_package_purchases, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemPackagePurchasesBinding bind(View rootView) {
        int id;
        // id holds the last ID searched, so when both views are absent the message names
        // tv_package_purchase, the first in order.
        missingId: {
            id = R.id.tv_package_purchase;
            AppCompatTextView tvPackagePurchase = ViewBindings.findChildViewById(rootView, id);
            if (tvPackagePurchase == null) {
                break missingId;
            }

            id = R.id.tv_price;
            AppCompatTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            return new ItemPackagePurchasesBinding((LinearLayoutCompat) rootView,
                    tvPackagePurchase, tvPrice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
