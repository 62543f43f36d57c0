/*
 * Provides the content of a security check dialog that first explains the check and then, after
 * confirm, switches in place to an unbind prompt. The dialog host calls getContentView, which
 * inflates the layout into this view, stores the dialog and wires the buttons through bindViews.
 * restrictLogin must run before getContentView, because bindViews reads loginRestricted only once,
 * to hide the confirm button and choose the description text. The unbind confirm only notifies the
 * registered DeviceSecurityListener; the cancel button dismisses the dialog.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.ViewUtils;
import com.quamedex.user.R;

/**
 * 设备安全检查
 */
public class AccountSecurityCheckView extends AutoLinearLayout implements SecurityCheckDialog.DialogContentCallback {

    /**
     * Set in getContentView and used by cancel clicks to dismiss, so it is null until the content
     * has been created.
     */
    public DialogInterface dialog;
    public TextView titleView;
    public TextView cancelButton;
    public TextView confirmButton;
    public LinearLayout unbindContentLayout;
    public ScrollView contentScrollView;

    /**
     * Read only in bindViews, so changing it after the content is inflated does not affect the
     * buttons or the text.
     */
    public boolean loginRestricted = false;

    public DeviceSecurityListener deviceSecurityListener;

    public AccountSecurityCheckView(@NonNull Context context) {
        super(context);
    }

    public AccountSecurityCheckView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSecurityCheckView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getContentView(Context context, DialogInterface dialog) {
        this.dialog = dialog;
        // With attachToRoot true, the inflated layout becomes children of this view and the call
        // returns this view, so bindViews searches this view's tree.
        View view = LayoutInflater.from(context).inflate(R.layout.account_dialog_account_security_check, this, true);
        bindViews(view);
        return this;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    public final void bindViews(View view) {
        titleView = view.findViewById(R.id.account_security_title);//标题
        cancelButton = view.findViewById(R.id.account_cancel);
        confirmButton = view.findViewById(R.id.account_confirm);
        unbindContentLayout = view.findViewById(R.id.account_unbind_content_layout);
        contentScrollView = view.findViewById(R.id.account_security_content_layout);
        TextView accountSecurityDesc = view.findViewById(R.id.account_security_desc);
        cancelButton.setOnClickListener(this::onCancelClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        LogUtils.log("AccountSecurityCheckView", "是否显示解绑按钮 %s", !loginRestricted);
        // When login is restricted the confirm button is gone, so no click can reach
        // showUnbindContent.
        confirmButton.setVisibility(loginRestricted ? GONE : VISIBLE);
        accountSecurityDesc.setText(loginRestricted ? getContext().getString(R.string.account_security_check_desc3) : getContext().getString(R.string.account_security_check_desc1));
    }

    private void onConfirmClicked(View view) {
        LogUtils.log("AccountSecurityCheckView", "进入解绑界面");
        showUnbindContent();
    }

    private void onCancelClicked(View view) {
        dialog.dismiss();
    }

    /**
     * 显示解绑内容
     */
    public final void showUnbindContent() {
        // The same two buttons are reused: their texts change, and the scroll area is swapped for
        // the unbind layout.
        cancelButton.setText(getContext().getString(R.string.account_logout_think));
        confirmButton.setText(getContext().getString(R.string.account_confirm));
        titleView.setText(getContext().getString(R.string.account_tip));
        ViewUtils.hide(contentScrollView);
        ViewUtils.show(unbindContentLayout);
        // Replaces the earlier listener, so the next confirm click reports unbind instead of
        // opening this step again.
        confirmButton.setOnClickListener(this::onUnbindClicked);
    }

    private void onUnbindClicked(View view) {
        LogUtils.log("AccountSecurityCheckView", "解绑按钮");
        // With no listener registered, the click only logs.
        if (deviceSecurityListener != null) deviceSecurityListener.onUnbind();
    }


    public void setDeviceSecurityListener(DeviceSecurityListener deviceSecurityListener) {
        this.deviceSecurityListener = deviceSecurityListener;
    }

    public void restrictLogin() {
        LogUtils.log("AccountSecurityCheckView", "限制不能登录");
        loginRestricted = true;
    }

    public interface DeviceSecurityListener {
        void onUnbind();
    }
}
