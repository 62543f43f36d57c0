/*
 * Dialog content that shows a title and a countdown starting at 3, closing the dialog when it
 * reaches 0. getContentView must run before onShow: it inflates the layout into this view and
 * stores the dialog and countdown label that the handler later uses. onShow posts the first tick a
 * second later; each tick decrements, updates the label, and either schedules the next tick or
 * dismisses. onDismiss clears pending ticks and drops the handler.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.user.R;

import java.lang.ref.WeakReference;

public class LoginSuccessView extends FrameLayout implements SecurityCheckDialog.DialogContentCallback {

    public DialogInterface dialog;
    public TextView countdownView;

    public int countdown = 3;
    public Handler handler;
    public String title;

    public LoginSuccessView(Context context, String title) {
        super(context);
        this.handler = new CountdownHandler(this);
        this.title = title;
    }

    @Override
    public View getContentView(Context context, DialogInterface dialog) {
        this.dialog = dialog;
        FrameLayout container = this;
        // With attachToRoot set, inflate returns the root, so view is this same FrameLayout and
        // the lookups search its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.account_dialog_login_status, container, true);
        countdownView = view.findViewById(R.id.account_success_countdown);
        TextView titleView = view.findViewById(R.id.account_success_title);
        view.findViewById(R.id.account_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginSuccessView.this.dialog.dismiss();
            }
        });
        titleView.setText(title);
        StringBuilder builder = new StringBuilder();
        builder.append("（").append(countdown).append("）");
        countdownView.setText(builder.toString());
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.i("LoginSuccessView", "onDismiss");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public void onShow(DialogInterface dialog) {
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    public static class CountdownHandler extends Handler {

        /**
         * A weak reference lets the view be collected while ticks are still queued on the main
         * looper; a cleared reference ends the countdown silently.
         */
        public final WeakReference viewRef;

        public CountdownHandler(LoginSuccessView view) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            LoginSuccessView view = (LoginSuccessView) viewRef.get();
            if (view == null) {
                return;
            }
            // From 3 the label reads 2, 1, then 0 at one-second intervals, and the dialog is
            // dismissed on the tick that reaches 0, about three seconds after onShow.
            if (msg.what == 100) {
                view.countdown--;
                StringBuilder builder = new StringBuilder();
                builder.append("（").append(view.countdown).append("）");
                view.countdownView.setText(builder.toString());
                if (view.countdown <= 0) {
                    view.dialog.dismiss();
                } else {
                    sendEmptyMessageDelayed(100, 1000);
                }
            }
        }
    }
}
