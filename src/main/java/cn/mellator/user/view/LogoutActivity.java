/*
 * Confirmation screen for logging out, with region-specific explanation text. onCreate refreshes
 * ScreenAdapter, creates a LogoutPresenter and attaches this Activity as its view before the
 * layout is set. The logout button goes through requestLogout, which checks the network and
 * throttles repeat taps before asking the presenter to log out; the presenter reports back through
 * onLogoutSuccess or onLogoutFailure. Success shows a countdown dialog whose dismissal finishes
 * the Activity, and onDestroy releases the presenter and dismisses any dialog.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;
import com.quamedex.bases.utils.ToastUtils;
import com.quamedex.bases.utils.ViewUtils;
import com.quamedex.user.R;

import login.LogoutPresenter;

import contract.LogoutView;

import app.account.RegionUtils;
import app.account.ScreenAdapter;

public class LogoutActivity extends Activity implements View.OnClickListener, LogoutView {

    public LogoutPresenter presenter;
    public SecurityCheckDialog dialog;
    public long lastRequestTime;

    public static void start(Context context) {
        Intent intent = new Intent(context, LogoutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void initViews() {
        findViewById(R.id.account_back).setOnClickListener(this);
        findViewById(R.id.account_logout_btn).setOnClickListener(this);
        findViewById(R.id.account_logout_think_btn).setOnClickListener(this);
        LinearLayout containerOversea = findViewById(R.id.overseas_logout_content);
        LinearLayout containerMainland = findViewById(R.id.mainland_logout_content);
        if (RegionUtils.isOverseas(this)) {
            ViewUtils.show(containerOversea);
            ViewUtils.hide(containerMainland);
        } else {
            ViewUtils.show(containerMainland);
            ViewUtils.hide(containerOversea);
        }
    }

    public final void requestLogout() {
        if (!NetworkChangeMonitor.isNetworkConnected(this)) {
            ToastUtils.show(getString(R.string.account_net_error));
            return;
        }
        long now = System.currentTimeMillis();
        // Taps within 3000 ms of the last sent request are ignored; lastRequestTime starts at 0,
        // so the first tap passes. It is set only after the network check, so a tap rejected for
        // no network does not start the window.
        if (Math.abs(now - lastRequestTime) < 3000) {
            return;
        }
        ToastUtils.show(getString(R.string.account_logout_ing));
        lastRequestTime = System.currentTimeMillis();
        presenter.logout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapter.getInstance().updateScreenParams(this);
        presenter = new LogoutPresenter();
        presenter.attachView(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_activity_logout);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("LogoutActivity", "onDestroy");
        presenter.onDestroy();
        // Dismissing here keeps the dialog window from outliving the Activity; the field stays
        // null unless logout succeeded.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_back || id == R.id.account_logout_think_btn) {
            finish();
        } else if (id == R.id.account_logout_btn) {
            requestLogout();
        }
    }

    @Override
    public void onLogoutSuccess() {
        // The dialog closes when the countdown ends or the close button is tapped, and either way
        // the Activity finishes.
        dialog = new SecurityCheckDialog(this, new LoginSuccessView(this, getString(R.string.account_logout_success)) {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onLogoutFailure(String error) {
        // The error text is appended directly after the localized failure message.
        ToastUtils.show(getString(R.string.account_logout_failure) + error);
    }
}
