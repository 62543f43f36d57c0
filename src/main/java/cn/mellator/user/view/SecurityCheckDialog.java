/*
 * Dialog whose content and show/dismiss handling come from a DialogContentCallback. The
 * constructor registers the dialog as its own show and dismiss listener, and onCreate takes the
 * content view from the callback. onShow resizes the window and then forwards to the callback.
 */
package cn.mellator.user.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.account.ScreenAdapter;

import com.quamedex.user.R;

public class SecurityCheckDialog extends AlertDialog
        implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    /**
     * May be null; every use checks it first, and with null the dialog gets no content view and
     * forwards nothing.
     */
    public DialogContentCallback contentCallback;
    public int flags = 0;

    public interface DialogContentCallback {
        View getContentView(Context context, DialogInterface dialog);

        void onDismiss(DialogInterface dialog);

        void onShow(DialogInterface dialog);
    }

    public SecurityCheckDialog(Context context, DialogContentCallback contentCallback) {
        super(context);
        this.contentCallback = contentCallback;
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentCallback != null) {
            // onCreate runs once per dialog instance, before it is first shown, so the callback
            // builds its content view only once.
            setContentView(contentCallback.getContentView(getContext(), this));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (contentCallback != null) {
            contentCallback.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (getWindow() != null) {
            // The window is sized to 360 by 490 passed through ScreenAdapter scaling, and its
            // background is set to the transparent colour so that only the content view draws.
            WindowManager.LayoutParams p = getWindow().getAttributes();
            int width = ScreenAdapter.getInstance().scaleWidth(getContext(), 360);
            p.width = width;
            p.height = ScreenAdapter.getInstance().scaleHeight(getContext(), 490);
            getWindow().setAttributes(p);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        if (contentCallback != null) {
            contentCallback.onShow(dialogInterface);
        }
    }

}
