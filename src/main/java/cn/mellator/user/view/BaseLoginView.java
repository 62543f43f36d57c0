/*
 * Abstract base for login panels: a RelativeLayout whose subclasses supply the layout, the views,
 * a BaseLoginModel and the two agreement URLs. Each constructor chain ends in initLayout then
 * initViews, and lifecycle callbacks are forwarded to the model returned by getModel. The login
 * type lives in the model; switchLoginType stores it and then asks the subclass to refreshView. A
 * successful login shows a SecurityCheckDialog around a countdown LoginSuccessView, and
 * setPrivacyView turns a marked agreement string into two tappable links.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.mellator.user.bean.Token;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.user.R;

import login.BaseLoginModel;

import contract.LifecyclePresenter;
import contract.LoginView;

abstract class BaseLoginView<T extends LoginView, O extends BaseLoginModel> extends RelativeLayout implements LoginView, LifecyclePresenter {

    public BaseLoginView(Context context) {
        this(context,null);
    }

    public BaseLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These run inside the constructor chain of any subclass, before that subclass's own field
        // initializers, so its fields still hold defaults and any field with an initializer is
        // reset after these return.
        initLayout();
        initViews();
    }

    public int getCurrentLoginType() {
        return getModel().getLoginType();
    }

    @Override
    public void onLoginSuccess(Token token) {
        // On dismiss the override first lets LoginSuccessView stop its countdown, then finishes
        // the host only when the context is an Activity; otherwise the dialog just closes.
        Dialog dialog = new SecurityCheckDialog(getContext(), new LoginSuccessView(getContext(), getContext().getString(R.string.account_login_success)) {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        getModel().onDestroy();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public void onPause() {
        getModel().onPause();
    }

    @Override
    public void onResume() {
        getModel().onResume();
    }

    /**
     * The model is updated before refreshView so the subclass redraws for the new type.
     */
    public void switchLoginType(int loginType) {
        setCurrentLoginType(loginType);
        refreshView();
    }

    public void setCurrentLoginType(int loginType) {
        getModel().setLoginType(loginType);
    }

    public abstract String getPrivacyProxyUrl();

    public abstract String getUserAgreementProxyUrl();

    public abstract BaseLoginModel getModel();

    /**
     * The agreement string must hold two sections, each opened by '@' and closed by '#': the first
     * is the service link and the last the privacy link. Spans are set over the marker-inclusive
     * ranges, then the four markers are removed, and the builder shrinks each span with its text.
     */
    public void setPrivacyView(TextView tvUserAgreement) {
        String content = getContext().getString(R.string.account_agreement);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getContext().getString(R.string.account_agreement));
        //内容解析
        int startService = content.indexOf("@");
        int endService = content.indexOf("#");
        ClickableSpan clickableSpanService = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtils.i("BaseLoginView", "onClick service");
                // Both links open AgreementActivity with the URL from the subclass and a localized
                // title as extras.
                Intent intent = new Intent(getContext(), AgreementActivity.class);
                intent.putExtra("url", getUserAgreementProxyUrl());
                intent.putExtra("title", getContext().getString(R.string.account_agreement_service));
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1E84E4"));
                //设置下划线
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(clickableSpanService, startService, endService + 1, 0);

        int startPrivacy = content.lastIndexOf("@");
        int endPrivacy = content.lastIndexOf("#");
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtils.i("BaseLoginView", "onClick privacy");
                Intent intent = new Intent(getContext(), AgreementActivity.class);
                intent.putExtra("url", getPrivacyProxyUrl());
                intent.putExtra("title", getContext().getString(R.string.account_agreement_privacy));
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1E84E4"));
                //设置下划线
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(clickableSpanPrivacy, startPrivacy, endPrivacy + 1, 0);
        // Each removal index is found in str, which is kept equal to the builder's text after
        // every removal so positions stay in step; in "A@B#C@D#" the removals fall at 1, 2, 3 and
        // 4 in turn, leaving "ABCD" with the service span on "B" and the privacy span on "D".
        spannableStringBuilder.delete(startService, startService + 1);
        String str = content.replaceFirst("@", "");
        endService = str.indexOf("#");
        spannableStringBuilder.delete(endService, endService + 1);
        str = str.replaceFirst("#", "");

        startPrivacy = str.lastIndexOf("@");
        spannableStringBuilder.delete(startPrivacy, startPrivacy + 1);

        str = str.replace("@", "");
        endPrivacy = str.lastIndexOf("#");
        spannableStringBuilder.replace(endPrivacy, endPrivacy + 1, "");

        str = str.replace("#", "");
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // do not respond.
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvUserAgreement.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    abstract void initLayout();

    public abstract void initViews();

    public abstract void refreshView();
}
