/*
 * Binds a message view whose root is a LinearLayoutCompat holding an icon, a close image, a
 * countdown row with its text, a title and a details text. Only bind is offered, so the caller
 * supplies a root that is already inflated. bind finds the six required children in order and
 * builds the binding, or reports the first missing one by resource name in a NullPointerException.
 */
package cn.mellator.integral.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.mellator.integral.R;

public final class MessageIntegralRewardBinding implements ViewBinding {
    public final LinearLayoutCompat rootLayout;

    public final AppCompatImageView iconImage;

    public final AppCompatImageView closeImage;

    public final LinearLayoutCompat countDownLayout;

    public final AppCompatTextView titleText;

    public final AppCompatTextView countdownText;

    public final AppCompatTextView detailsText;

    /**
     * Arguments are positional with repeated types, so bind's call must keep this order; for
     * example, swapping the two image views compiles but binds the close image as the icon.
     */
    public MessageIntegralRewardBinding(LinearLayoutCompat rootLayout,
            AppCompatImageView iconImage, AppCompatImageView closeImage,
            LinearLayoutCompat countDownLayout, AppCompatTextView titleText,
            AppCompatTextView countdownText, AppCompatTextView detailsText) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.closeImage = closeImage;
        this.countDownLayout = countDownLayout;
        this.titleText = titleText;
        this.countdownText = countdownText;
        this.detailsText = detailsText;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    /**
     * rootView must already contain all six child IDs, because this class does not inflate a
     * layout itself. The root is cast to LinearLayoutCompat only after all lookups succeed, so a
     * wrong root type surfaces as ClassCastException only once every child is present.
     */
    public static MessageIntegralRewardBinding bind(View rootView) {
        int id;
        // id carries the ID of the failed lookup out of the block; the order is iv_icon,
        // iv_message_close, ll_count_down, msg_title, tv_countdown, tv_details, so the earliest
        // absent one is reported.
        missingId: {
            id = R.id.iv_icon;
            AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.iv_message_close;
            AppCompatImageView ivMessageClose = ViewBindings.findChildViewById(rootView, id);
            if (ivMessageClose == null) {
                break missingId;
            }

            id = R.id.ll_count_down;
            LinearLayoutCompat llCountDown = ViewBindings.findChildViewById(rootView, id);
            if (llCountDown == null) {
                break missingId;
            }

            id = R.id.msg_title;
            AppCompatTextView msgTitle = ViewBindings.findChildViewById(rootView, id);
            if (msgTitle == null) {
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

            return new MessageIntegralRewardBinding((LinearLayoutCompat) rootView, ivIcon, ivMessageClose, llCountDown,
                    msgTitle, tvCountdown, tvDetails);
        }
        // getResourceName gives the full package:type/entry name of the ID that was not found,
        // which becomes the tail of the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
