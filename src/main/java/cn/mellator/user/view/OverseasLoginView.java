/*
 * Shows an overseas login screen with two modes driven by an SmsLoginModel: type 2, a QR code to
 * scan, and type 3, an email address plus a verification code. setLoginType swaps which area is
 * visible, clears the email form, and resets or cancels the model's login. The model reports back
 * through the SmsView callbacks for QR display, poll results, code sending, the resend countdown
 * and security restrictions. The agreement box gates sending codes, submitting the email login
 * and, in type 2, polling. A security restriction opens a SecurityCheckDialog, whose unbind action
 * sends the typed email to the model.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.AppInfoUtils;
import cn.mellator.integral.utils.QRCodeGenerator;
import com.quamedex.bases.utils.AppUtils;

import com.quamedex.bases.utils.ToastUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;
import com.quamedex.bases.utils.ViewUtils;
import com.quamedex.user.R;

import login.SmsLoginModel;

import contract.SmsView;

/**
 * @Description: 海外车载登录页面，支持二维码登录和邮箱验证码登录
 */
public class OverseasLoginView extends BaseLoginView<SmsView, SmsLoginModel>
        implements SmsView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public RelativeLayout emailLayout;//邮箱登录布局
    public TextView sendCodeButton;//邮箱登录发送验证码按钮
    public EditText emailInput;//邮箱账号输入框
    public EditText verificationCodeInput;//邮箱验证码输入框
    public TextView emailReadAgreementView;//邮箱登录阅读协议请先
    public TextView changeLoginTypeView;//切换登录方式视图
    public TextView loginTitle;
    public TextView loginDesc;
    public RelativeLayout qrCodeContainer;//二维码区域
    public ImageView qrCodeView;
    public ImageView arCodeLogo;//二维码的logo
    public CheckBox agreementCheck;
    public TextView readFirstView;
    public LinearLayout refreshQrLayout;
    public TextView loadErrorView;//二维码加载失败提示
    public ImageView marketingView;
    /**
     * Created lazily by getModel; go through getModel so it is never null.
     */
    public SmsLoginModel model;
    public ProgressBar progressBar;
    /**
     * Holds only the most recent dialog created by showSecurityDialog, which is the one
     * onUnbindSuccess dismisses.
     */
    public SecurityCheckDialog securityDialog;

    public OverseasLoginView(Context context) {
        super(context);
    }

    public OverseasLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverseasLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SmsLoginModel getModel() {
        if (null == model) {
            model = new SmsLoginModel(getContext());
        }
        return model;
    }

    //设置登录的类型
    private void setLoginType(int loginType) {
        // Switching to type 2 shows the QR area and calls resetLogin on the model, which is also
        // what requestQrCode does. This method changes only views and the model; it does not call
        // setCurrentLoginType.
        if (loginType == 2) {//海外车载APP的登录
            ViewUtils.showViews(qrCodeContainer, loginDesc);//显示二维码和描述
            ViewUtils.invisibleViews(emailLayout);//隐藏邮箱登录布局
            loginTitle.setText(getContext().getString(R.string.account_car_mate_login));//设置APP登录标题
            changeLoginTypeView.setText(getContext().getString(R.string.account_email_login));//切换到邮箱登录
            readFirstView.setVisibility(agreementCheck.isChecked() ? INVISIBLE : VISIBLE);
            getModel().resetLogin();
        } else if (loginType == 3) {//邮箱登录
            ViewUtils.showViews(emailLayout);//显示邮箱登录布局
            ViewUtils.invisibleViews(qrCodeContainer, loginDesc, refreshQrLayout);//隐藏二维码容器
            emailInput.setText("");//将邮箱输入框置空
            verificationCodeInput.setText("");//将验证输入框置空
            sendCodeButton.setText(getContext().getString(R.string.account_send));//将发送按钮内容设置为发送
            sendCodeButton.setEnabled(true);//启用发送按钮
            loginTitle.setText(getContext().getString(R.string.account_email_login));
            changeLoginTypeView.setText(getContext().getString(R.string.account_car_mate_login));
            emailReadAgreementView.setVisibility(agreementCheck.isChecked() ? INVISIBLE : VISIBLE);
            getModel().cancelLogin();
        }
    }

    @Override
    public void initViews() {
        // Binds this view as the model's SmsView before loading the advertising image, so later
        // callbacks have a target.
        getModel().setView(this);//设置需要的事件回调
        getModel().loadAdvertising();
    }

    @Override
    public void initLayout() {
        // All view fields are null until this runs, so initViews, refreshView and every callback
        // depend on it having run first.
        View.inflate(getContext(), R.layout.account_overseas_login_view, this);//添加到view上
        marketingView = findViewById(R.id.account_marketing_content);//营销内容图片
        changeLoginTypeView = findViewById(R.id.change_login_type);
        changeLoginTypeView.setOnClickListener(this);
        loginTitle = findViewById(R.id.account_login_title);
        loginDesc = findViewById(R.id.account_login_desc);
        qrCodeView = findViewById(R.id.account_login_qr_code);
        agreementCheck = findViewById(R.id.account_agreement_check);
        agreementCheck.setOnCheckedChangeListener(this);
        readFirstView = findViewById(R.id.account_read_first);
        loadErrorView = findViewById(R.id.account_load_qr_core_error);
        emailLayout = findViewById(R.id.account_email_rl);
        sendCodeButton = findViewById(R.id.verification_code_get_tv);
        sendCodeButton.setOnClickListener(this);
        emailInput = findViewById(R.id.email_et);
        verificationCodeInput = findViewById(R.id.verification_code_et);
        findViewById(R.id.email_login).setOnClickListener(this);
        emailReadAgreementView = findViewById(R.id.email_read_agreement_first_tv);
        qrCodeContainer = findViewById(R.id.account_qr_code_rl);
        refreshQrLayout = findViewById(R.id.account_refresh_qr_code_ll);
        arCodeLogo = findViewById(R.id.ar_code_logo);
        progressBar = findViewById(R.id.pb);
        refreshQrLayout.setOnClickListener(this);
        setPrivacyView(findViewById(R.id.account_agreement_agree));
    }

    @Override
    public void refreshView() {
        //按当前登录类型刷新界面
        setLoginType(getCurrentLoginType());
    }

    public final void requestQrCode() {
        // Requests a new code by resetting the model's login. The refresh row uses it, and so does
        // the poll result that asks for a new code.
        getModel().resetLogin();
    }

    @Override
    public void showQrCode(int type, String content) {
        // The type argument is not used. Every code is drawn as a square whose side is the
        // login_qrcode_width dimension cast to int, and arCodeLogo keeps its existing image.
        Bitmap bitmap = QRCodeGenerator.generateQRCodeImage(content, (int) getResources().getDimension(R.dimen.login_qrcode_width),
                (int) getResources().getDimension(R.dimen.login_qrcode_width));
        if (bitmap != null) {
            ViewUtils.hideViews(progressBar);
            ViewUtils.showViews(arCodeLogo, qrCodeView);//显示二维码和logo
            qrCodeView.setImageBitmap(bitmap);
            // Polling starts only with consent; otherwise onCheckedChanged starts it when the box
            // is ticked in type 2.
            if (agreementCheck.isChecked()) {//已同意协议
                getModel().startPolling();
            }
        } else {
            //二维码生成失败，隐藏进度条并显示刷新按钮
            ViewUtils.hideViews(progressBar);
            ViewUtils.showViews(refreshQrLayout);
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        qrCodeView.setVisibility(GONE);
        arCodeLogo.setVisibility(GONE);
        refreshQrLayout.setVisibility(GONE);
    }

    @Override
    public void showError(String error) {
        progressBar.setVisibility(GONE);
        refreshQrLayout.setVisibility(VISIBLE);
        // One error code selects the not-authorized text; any other value, null included, shows
        // the network-error text.
        if ("CD007015".equals(error)) {
            loadErrorView.setText(getContext().getString(R.string.account_not_auth));
        } else {
            loadErrorView.setText(getContext().getString(R.string.account_net_error));
        }
    }

    @Override
    public void handlePollResult(String result) {
        LogUtils.info("OverseasLoginView", "onLoginPollResult %s", result);
        // With no network, the refresh row is shown and stopCountDown is called whatever result
        // arrived; the checks after this run only while connected.
        if (!NetworkChangeMonitor.isNetworkConnected(getContext())) {
            LogUtils.error("OverseasLoginView", "无网络");
            refreshQrLayout.setVisibility(VISIBLE);
            getModel().stopCountDown();
            loadErrorView.setText(getContext().getString(R.string.account_net_error));
        } else if ("CD008034".equals(result)) {
            getModel().stopCountDown();
            requestQrCode();
        } else if ("CD001014".equals(result)) {
            showToast(getContext().getString(R.string.account_please_input_correct_verification_code));
        } else {
            showToast(getContext().getString(R.string.account_email_login_failure) + " " + result);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every finger-down inside this view, the soft keyboard is hidden for the focused
        // child. Focus is kept and the event is still dispatched, so taps reach their targets as
        // usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = findFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //设置营销的图片信息
    @Override
    public void showMarketingImage(Bitmap bitmap) {
        if (bitmap != null) {
            marketingView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onEmailIdle() {

    }

    /**
     * Static and goes straight to ToastUtils, so it does no thread switching itself; showMessage
     * adds that.
     */
    public static void showToast(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void onVerificationCodeSent() {
        showToast(getContext().getString(R.string.account_get_verification_code_success));
        // Passes 60 to the model's countdown; the button text is driven by updateCountdown.
        getModel().startCountDown(60);
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onVerificationCodeFailure(String errorMsg) {
        LogUtils.error("OverseasLoginView", "get email verification code failure %s", errorMsg);
        // Three known error codes get their own messages; any other value is shown as the generic
        // failure text, a dash and the raw value.
        if ("CD003005".equals(errorMsg)) {
            showToast(getContext().getString(R.string.account_get_verification_code_upper_limit));
        } else if ("CD003003".equals(errorMsg)) {
            showToast(getContext().getString(R.string.account_can_not_send_verification_code_frequently));
        } else if ("CD001004".equals(errorMsg)) {
            showToast(getContext().getString(R.string.account_please_input_correct_email));
        } else {
            showToast(getContext().getString(R.string.account_get_verification_code_failure) + "-" + errorMsg);
        }
    }

    @Override
    public void onUnbindSuccess() {
        showToast(getContext().getString(R.string.account_unbind_success));
        // Only the latest dialog is dismissed; if none was ever shown, the toast still appears.
        if (securityDialog != null) {
            securityDialog.dismiss();
        }
    }

    @Override
    public void onUnbindFailure(String errorMsg) {
        showToast(getContext().getString(R.string.account_unbind_failure) + " " + errorMsg);
    }

    @Override
    public void showMessage(String message) {
        // On the main thread the toast is shown directly; from another thread it is posted to the
        // Activity's UI thread. If the context is not an Activity, nothing is shown off the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(message);
        } else {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> showToast(message));
            }
        }
    }

    @Override
    public void updateCountdown(boolean isIdle, int currentTime) {
        // isIdle both enables the button and picks its text. Idle shows the send label; otherwise
        // the seconds left are shown, e.g. currentTime 42 gives "42s" with the button disabled.
        sendCodeButton.setEnabled(isIdle);
        if (isIdle) {
            sendCodeButton.setText(getContext().getString(R.string.account_send));
        } else {
            sendCodeButton.setText(currentTime + "s");
        }
    }

    @Override
    public void onSecurityRestriction(boolean needUnbind) {
        showSecurityDialog(needUnbind);
    }

    private void unbindAccount() {
        showToast(getContext().getString(R.string.account_unbind_ing));
        // Unbinds whatever account is in the email box when the dialog's action fires, not a value
        // saved when the dialog opened.
        String userAccount = emailInput.getText().toString();
        getModel().unbindDevice(userAccount);
    }

    @Override
    public String getPrivacyProxyUrl() {
        // Picks the Chinese page only when AppUtils.getLocaleString() is exactly "zh_CN"; every
        // other locale gets the English page.
        if ("zh_CN".equals(AppUtils.getLocaleString())) {
            return "http://web.vendor-b.example/zh-CN/privacy_device";
        }
        return "http://web.vendor-b.example/en_US/privacy_device";
    }

    @Override
    public String getUserAgreementProxyUrl() {
        // Same locale rule as getPrivacyProxyUrl.
        if ("zh_CN".equals(AppUtils.getLocaleString())) {
            return "http://web.vendor-b.example/zh_CN/user_device";
        }
        return "http://web.vendor-b.example/en_US/user_device";
    }

    //发送验证码
    private void getVerificationCode() {
        // The checks run in order, and the first failure stops with a toast: consent, then empty
        // input, then email format. An empty box therefore shows the please-input-email message,
        // not the format error.
        if (!agreementCheck.isChecked()) {
            showToast(getContext().getString(R.string.account_read_agreement_first));
            return;
        }

        String userAccount = emailInput.getText().toString();
        if (TextUtils.isEmpty(userAccount)) {
            showToast(getContext().getString(R.string.account_please_input_email));
            return;
        }

        if (!AppInfoUtils.isEmail(userAccount)) {
            showToast(getContext().getString(R.string.account_please_input_correct_email));
            return;
        }
        getModel().sendVerificationCode(userAccount);//发送验证码
    }

    //显示设备安全校验弹窗
    public final void showSecurityDialog(boolean isRestrictLogin) {
        LogUtils.info("OverseasLoginView", "是否限制登录 %s", isRestrictLogin);
        // A new content view and a new dialog are made on every call, and securityDialog is
        // overwritten with the newest one. The check view also serves as the dialog's
        // DialogContentCallback, and its listener calls unbindAccount.
        AccountSecurityCheckView view = new AccountSecurityCheckView(getContext());
        view.setDeviceSecurityListener(this::unbindAccount);
        if (isRestrictLogin) {
            // The view is configured before the dialog is created, so it is already restricted
            // when SecurityCheckDialog.onCreate asks it for content.
            view.restrictLogin();
        }
        securityDialog = new SecurityCheckDialog(getContext(), view);
        securityDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In type 3, this only toggles the email hint. In type 2, it toggles the QR hint, starts
        // polling when the box is ticked and calls stopCountDown when it is cleared. In any other
        // type, the change has no effect here.
        if (getCurrentLoginType() == 3) {
            emailReadAgreementView.setVisibility(isChecked ? INVISIBLE : VISIBLE);
        } else if (getCurrentLoginType() == 2) {
            readFirstView.setVisibility(isChecked ? INVISIBLE : VISIBLE);
            if (isChecked) {
                getModel().startPolling();
            } else {
                getModel().stopCountDown();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.verification_code_get_tv) {//获取验证码
            getVerificationCode();
        } else if (id == R.id.email_login) {//邮箱登录
            submitEmailLogin();
        } else if (id == R.id.change_login_type) {//切换登录方式
            toggleLoginType();
        } else if (id == R.id.account_refresh_qr_code_ll) {
            requestQrCode();
        }
    }

    //转换登录类型
    public final void toggleLoginType() {
        // Any type other than 2, including 3 or an unset value, switches to 2.
        if (getCurrentLoginType() == 2) {
            setLoginType(3);
        } else {
            setLoginType(2);
        }
    }

    //邮箱登录
    public final void submitEmailLogin() {
        // Same gate order as getVerificationCode: consent, then a non-empty email, then a
        // non-empty code. The email format is not checked here, and the code is passed exactly as
        // typed.
        if (!agreementCheck.isChecked()) {//未同意协议
            showToast(getContext().getString(R.string.account_read_agreement_first));
            return;
        }
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showToast(getContext().getString(R.string.account_please_input_email));
            return;
        }
        String verificationCode = verificationCodeInput.getText().toString();
        if (TextUtils.isEmpty(verificationCode)) {
            showToast(getContext().getString(R.string.account_please_input_verification_code));
            return;
        }
        getModel().login(email, verificationCode);
    }
}
