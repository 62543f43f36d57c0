/*
 * Binds the item_news_flash layout, a ConstraintLayout root holding one TextView. inflate builds
 * the tree and passes it to bind. bind needs only the tv_news_content child, so it checks that
 * child directly without a labeled block, and its absence raises a NullPointerException naming the
 * resource.
 */
package cn.mellator.integral.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.mellator.integral.R;

public final class ItemNewsFlashBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final TextView newsContentText;

    public ItemNewsFlashBinding(ConstraintLayout rootLayout, TextView newsContentText) {
        this.rootLayout = rootLayout;
        this.newsContentText = newsContentText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static ItemNewsFlashBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout parameters only; attaching is left to the addView below, so bind
        // always receives the inflated root and never the parent.
        View root = inflater.inflate(R.layout.item_news_flash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemNewsFlashBinding bind(View rootView) {
        int id = R.id.tv_news_content;
        TextView newsContentText = ViewBindings.findChildViewById(rootView, id);
        if (newsContentText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root cast runs after the child check, so a missing tv_news_content is reported even
        // when the root type is also wrong.
        return new ItemNewsFlashBinding((ConstraintLayout) rootView, newsContentText);
    }
}
