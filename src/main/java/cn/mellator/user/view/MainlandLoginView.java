/*
 * Shows a QR-code login screen with two login types, 0 and 1, and drives a QrCodeLoginModel
 * through it. initLayout inflates the layout and wires the listeners, initViews binds the model to
 * this view, and refreshView applies the current type and asks the model for a code. The model's
 * answers arrive through the QrView callbacks showLoading, showQrCode, showError and
 * handlePollResult. Polling for the login result starts only once a code is on screen and the
 * agreement box is ticked. Ticking or clearing that box starts or stops polling, and the type
 * toggle and the refresh row each request a fresh code.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mellator.integral.utils.QRCodeGenerator;

import com.quamedex.bases.system.SystemEnv;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;
import com.quamedex.bases.utils.ViewUtils;
import com.quamedex.user.R;

import login.QrCodeLoginModel;

import contract.QrView;

/**
 * @Description: 中国大陆登录
 */
public class MainlandLoginView extends BaseLoginView<QrView, QrCodeLoginModel>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, QrView {
    public TextView changeLoginTypeView;
    public TextView loginTitle;
    public TextView loginDesc;
    public ImageView qrCodeView;
    public ImageView arCodeLogo;//二维码的logo
    public CheckBox agreementCheck;
    public TextView readFirstView;
    public LinearLayout refreshQrLayout;
    public TextView loadErrorView;
    public ImageView marketingView;
    /**
     * Created lazily by getModel; the other methods go through getModel rather than this field, so
     * they never see it as null.
     */
    public QrCodeLoginModel model;
    public ProgressBar progressBar;//获取二维码时加载

    public MainlandLoginView(Context context) {
        super(context);
    }

    public MainlandLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainlandLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public QrCodeLoginModel getModel() {
        // Built once on first use and then reused, so the view binding done in initViews stays
        // with the same model instance.
        if (model == null) {
            model = new QrCodeLoginModel(getContext());
        }
        return model;
    }

    @Override
    public String getPrivacyProxyUrl() {
        return "http://h5.web.vendor-a.example/h5/protocol/user_usePrivacy.html";
    }

    @Override
    public String getUserAgreementProxyUrl() {
        return "http://h5.web.vendor-a.example/h5/protocol/useragreement.html";
    }

    // 设置登录类型，非TopWay系统只支持微信登录
    private void setLoginType(int loginType) {
        // When SystemEnv.isTopWaySystem() is false, the requested type is ignored, type 0 is
        // forced and the toggle is hidden. Example: a click with current type 0 asks for type 1,
        // but here it is stored as 0 again.
        if (!SystemEnv.isTopWaySystem()) {
            setCurrentLoginType(0);//微信登录
            ViewUtils.invisibleViews(changeLoginTypeView);//隐藏切换登录方式
        } else {
            setCurrentLoginType(loginType);
            ViewUtils.showViews(changeLoginTypeView);
        }
        // Reads the stored type back rather than the argument, so the texts follow the forced
        // value; the toggle text always names the other type.
        if (getCurrentLoginType() == 0) {
            loginTitle.setText(getContext().getString(R.string.account_wechat_login));//设置登录界面的Title
            changeLoginTypeView.setText(getContext().getString(R.string.account_app_login));//设置切换文本
            loginDesc.setText(getContext().getString(R.string.account_wechat_login_desc));//设置微信登录的描述
        } else {//切换到APP登录的时候
            loginTitle.setText(getContext().getString(R.string.account_app_login));
            changeLoginTypeView.setText(getContext().getString(R.string.account_wechat_login));
            loginDesc.setText(getContext().getString(R.string.account_app_login_desc));
        }
    }

    /**
     * 绑定模型并初始化数据
     */
    @Override
    public void initViews() {
        // setView comes first so the model has this view as its QrView before logging and
        // advertising loading start.
        getModel().setView(this);
        getModel().logCreate();
        getModel().loadAdvertising();
    }

    /**
     * [实例化布局控件]
     */
    @Override
    public void initLayout() {
        // Every view field is null until this runs, so setLoginType, the callbacks and the
        // listeners all depend on initLayout having been called first.
        View.inflate(getContext(), R.layout.account_mainland_login_view, this);
        changeLoginTypeView = findViewById(R.id.change_login_type);//设置切换的文本
        loginTitle = findViewById(R.id.account_login_title);//登录Title布局
        loginDesc = findViewById(R.id.account_login_desc);//登录描述
        qrCodeView = findViewById(R.id.account_login_qr_code);//二维码的加载容器
        agreementCheck = findViewById(R.id.account_agreement_check);//同意协议的选项
        readFirstView = findViewById(R.id.account_read_first);//请先同意以下协议的文字视图
        refreshQrLayout = (LinearLayout) findViewById(R.id.account_refresh_qr_code_ll);
        loadErrorView = findViewById(R.id.account_load_qr_core_error);//原始的错误显示
        setPrivacyView(findViewById(R.id.account_agreement_agree));
        marketingView = findViewById(R.id.account_marketing_content);//营销内容图片
        progressBar = findViewById(R.id.pb);//加载的时候调用
        arCodeLogo = findViewById(R.id.ar_code_logo);//二维码的logo
        agreementCheck.setOnCheckedChangeListener(this);
        changeLoginTypeView.setOnClickListener(this);
        refreshQrLayout.setOnClickListener(this);
        // Matches the hint to the box's starting state, since onCheckedChanged fires only on later
        // changes.
        readFirstView.setVisibility(agreementCheck.isChecked() ? GONE : VISIBLE);
    }

    @Override
    public void refreshView() {
        // Re-applies the stored type, including its forcing rule, before asking for a code, so the
        // title and toggle match the code that is requested.
        setLoginType(getCurrentLoginType());
        requestQrCode();
    }

    public final void requestQrCode() {
        // Sends the stored type, so callers must set the type before calling this.
        getModel().login(getCurrentLoginType());
    }

    @Override
    public void showQrCode(int type, String url) {
        progressBar.setVisibility(GONE);
        LogUtils.info("MlLoginView", "onGetQrCode %s", url);
        Bitmap bitmap = null;
        // Both types encode url into a square bitmap whose side is the login_qrcode_width
        // dimension truncated to int (for example, 240.6 px becomes 240); only the logo drawable
        // differs. Any other type leaves bitmap null and falls through to the refresh branch.
        if (type == 0) {
            //生成微信登录的二维码
            bitmap = QRCodeGenerator.generateQRCodeImage(url, (int) getResources().getDimension(R.dimen.login_qrcode_width),
                    (int) getResources().getDimension(R.dimen.login_qrcode_width));
            arCodeLogo.setImageDrawable(getResources().getDrawable(R.drawable.account_wechat_logo));//设置微信的Logo
        } else if (type == 1) {
            //生成APP登录的二维码
            bitmap = QRCodeGenerator.generateQRCodeImage(url, (int) getResources().getDimension(R.dimen.login_qrcode_width),
                    (int) getResources().getDimension(R.dimen.login_qrcode_width));
            arCodeLogo.setImageDrawable(getResources().getDrawable(R.drawable.account_quamedex_logo));//设置APP的图标
        }
        if (bitmap != null) {
            qrCodeView.setVisibility(VISIBLE);//设置二维码可见
            arCodeLogo.setVisibility(VISIBLE);//设置logo可见
            qrCodeView.setImageBitmap(bitmap);
            // Polling waits for consent; if the box is ticked later, onCheckedChanged starts
            // polling instead.
            if (agreementCheck.isChecked()) {//已同意协议
                getModel().startPolling();//开始轮询登录结果
            }
        } else {
            progressBar.setVisibility(GONE);
            refreshQrLayout.setVisibility(VISIBLE);//错误的时候重新加载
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
        // Only this one error code selects the not-authorized text; any other value, null
        // included, shows the network-error text. In both cases the refresh row stays visible so
        // the user can retry.
        if ("CD007015".equals(error)) {
            loadErrorView.setText(getContext().getString(R.string.account_not_auth));
        } else {
            loadErrorView.setText(getContext().getString(R.string.account_net_error));
        }
    }

    @Override
    public void handlePollResult(String result) {
        LogUtils.info("MlLoginView", "onLoginPollResult %s", result);
        // Connectivity is checked before the result. With no network, polling stops and the
        // refresh row is shown whatever result was passed.
        if (!NetworkChangeMonitor.isNetworkConnected(getContext())) {
            LogUtils.error("MlLoginView", "无网络");
            refreshQrLayout.setVisibility(VISIBLE);//显示重新加载
            getModel().stopPolling();//停止轮询
            loadErrorView.setText(getContext().getString(R.string.account_net_error));//网络异常
        } else if ("CD008034".equals(result)) {
            getModel().stopPolling();
            requestQrCode();
        }
    }

    //设置营销的图片信息
    @Override
    public void showMarketingImage(Bitmap bitmap) {
        // A null bitmap keeps whatever image the marketing view already shows.
        if (bitmap != null) {
            marketingView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        readFirstView.setVisibility(isChecked ? GONE : VISIBLE);//取反
        // Consent gates polling both ways; ticking the box calls startPolling whether or not a QR
        // code is currently displayed.
        if (!isChecked) {
            getModel().stopPolling();//未同意协议的时候
        } else {
            getModel().startPolling();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.change_login_type) {//切换的文本
            // Flips between 0 and 1 and then requests a new code; setLoginType may force the value
            // back to 0.
            setLoginType(getCurrentLoginType() == 0 ? 1 : 0);
            requestQrCode();
        } else if (id == R.id.account_refresh_qr_code_ll) {
            requestQrCode();
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//调用父类的实现

    }
}
