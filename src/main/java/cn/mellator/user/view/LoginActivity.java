/*
 * Hosts one login panel chosen by region: overseas devices get OverseasLoginView with default type
 * 2, others MainlandLoginView with default type 1. The static start methods store a type in the
 * static loginType and launch the Activity in a new task, which lets a non-Activity context start
 * it. onCreate switches to fullscreen and refreshes ScreenAdapter before inflating the layout,
 * then builds the panel; pause, resume and destroy are forwarded to that panel.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.user.R;

import contract.LifecyclePresenter;

import app.account.RegionUtils;
import app.account.ScreenAdapter;

public class LoginActivity extends Activity implements View.OnClickListener {

    public LifecyclePresenter loginView;
    /**
     * Static, so it is shared by every instance and keeps its value after this Activity ends; any
     * negative value means no type was requested.
     */
    public static int loginType = -1;

    public static void startMainlandLogin(Context context) {
        loginType = 1;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startOverseasLogin(Context context) {
        loginType = 2;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void initViews() {
        FrameLayout flContainer = findViewById(R.id.login_view_container);
        BaseLoginView view;
        int defaultLoginType;
        if (RegionUtils.isOverseas(this)) {
            view = new OverseasLoginView(this);
            defaultLoginType = 2;
        } else {
            view = new MainlandLoginView(this);
            defaultLoginType = 1;
        }
        if (loginType < 0) {
            loginType = defaultLoginType;
        }
        // The type is set on the panel before it is attached, so its first refresh already
        // reflects the chosen mode; a type left from an earlier launch wins over the regional
        // default.
        view.switchLoginType(loginType);
        loginView = view;
        flContainer.addView(view);
        findViewById(R.id.account_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("LoginActivity", "onCreate");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenAdapter.getInstance().updateScreenParams(this);
        setContentView(R.layout.account_activity_login);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("LoginActivity", "onDestroy");
        loginView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("LoginActivity", "onPause");
        loginView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("LoginActivity", "onResume");
        loginView.onResume();
    }
}
