/*
 * Process-wide account entry point. initSdk picks the region and the mainland or overseas domain,
 * enables the matching account service component, installs a token authenticator, builds the
 * LoginClient2 core and starts the session refresher. The initialized flag turns true only when
 * the core's setAppKey callback reports success. login, updateInfo, refreshUser and addListener do
 * nothing until then, while getToken, isLoggedIn and submitRequest call the core directly and so
 * need initSdk to have run first. switchEnvironment later rebuilds the region-dependent parts and
 * replaces the core for the other region.
 */
package cn.mellator.user;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.mellator.user.account.AccountService;
import cn.mellator.user.account.OsAccountService;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.view.LoginActivity;

import com.quamedex.bases.utils.LogUtils;

import java.util.List;

import account.AccountConfig;
import account.UserManager2;

import ads.action.AdUtils;
import app.account.FileUtils;
import app.account.RegionUtils;
import app.account.ScreenAdapter;

import app.net.TokenAuthenticator;

import login.LoginClient2;
import login.ServiceRule;
import login.SessionRefresher;

import domain.DomainConfig;
import domain.MainlandDomain;
import domain.OsDomain;

import app.http.RequestExecutor;

import client.ClientInfo;
import client.DefaultClientInfo;

public class AccountManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    public static volatile AccountManager instance;
    public LoginClient2 core;
    public Application application;
    public boolean overseas;
    public boolean initialized;
    public AccountConfig config;
    public ClientInfo storage;
    public String domainName;
    public String osDomainName;

    /**
     * 获取单例
     *
     * @return AccountManager实例
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context  context
     * @param appId    appId
     * @param config   config
     * @param callback 初始化回调
     */
    public void init(Application context, String appId, AccountConfig config, AccountCallback callback) {
        // Passing null storage makes initSdk fall back to a DefaultClientInfo.
        initSdk(context, appId, config, null, callback);
    }

    /**
     * 初始化
     *
     * @param context       context
     * @param appId         appId
     * @param config        config
     * @param clientStorage ClientInfo
     * @param callback      初始化回调
     */
    public void initSdk(Application context, String appId, AccountConfig config, ClientInfo clientStorage, AccountCallback callback) {
        // Once the flag is set, repeat calls only report success. The flag is set asynchronously,
        // though, so a call made before setAppKey answers runs setup again.
        if (initialized) {
            if (callback != null) {
                callback.success();
            }
            return;
        }

        if (context == null) {
            throw new IllegalArgumentException("context must have");
        }
        if (config == null) {
            throw new IllegalArgumentException("config must have");
        }

        // A type of 1 forces overseas, any other non-negative type forces mainland, and a negative
        // type leaves the region to RegionUtils.
        if (config.getType() >= 0) {
            RegionUtils.setOverseas(config.getType() == 1);
        }

        this.application = context;

        ScreenAdapter.getInstance().registerScreenCallbacks(context);

        boolean isOverseas = RegionUtils.isOverseas(context);

        this.storage = clientStorage;
        if (clientStorage == null) {
            this.storage = new DefaultClientInfo(context, context.getPackageName(), isOverseas);
        }

        domainName = config.getAppId();
        osDomainName = config.getKey();

        // Only one of the two domain names is required, because the region later decides which one
        // is used.
        if (domainName == null && osDomainName == null) {
            throw new IllegalArgumentException("domainName must have");
        }

        // With config enabled, values from the user property file override the config for each key
        // not listed in params. For example, params containing "DOMAIN_NAME" keeps the config's
        // domain name, while LOG and OS_DOMAIN_NAME are still read from the file.
        if (config.isEnabled()) {
            List<String> params = config.getParams();
            if (params == null || !params.contains("LOG")) {
                LogUtils.enabled = Boolean.parseBoolean(FileUtils.readUserProperty("LOG", "false"));
            }
            if (params == null || !params.contains("DOMAIN_NAME")) {
                domainName = FileUtils.readUserProperty("DOMAIN_NAME", domainName);
            }
            if (params == null || !params.contains("OS_DOMAIN_NAME")) {
                osDomainName = FileUtils.readUserProperty("OS_DOMAIN_NAME", osDomainName);
            }
        }

        // Enables the account service for the chosen region before the region-specific user
        // manager and authenticator are created.
        updateComponentState(context);

        UserManager2 userManager = UserManager2.getInstance(context, RegionUtils.getRegion());
        RequestExecutor.getInstance().setListener(new TokenAuthenticator(userManager, RegionUtils.getRegion()));

        overseas = isOverseas;
        DomainConfig.setDomain(isOverseas ? new OsDomain(osDomainName) : new MainlandDomain(domainName));

        Log.i("AccountManager", "LOG " + LogUtils.enabled + " DOMAIN " + domainName + " OS_DOMAIN " + osDomainName);

        // An existing core is kept, so a repeated initSdk call does not replace it.
        if (this.core == null) {
            this.core = new LoginClient2(context, isOverseas, new ServiceRule(), storage, appId);
        }

        this.config = config;
        // initialized follows the outcome of this callback, and an error resets it to false before
        // the caller's callback is told.
        this.core.setAppKey(appId, new AccountCallback() {
            @Override
            public void success() {
                initialized = true;
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void error(String code, String message) {
                initialized = false;

                if (callback != null) {
                    callback.error(code, message);
                }
            }
        });

        SessionRefresher.getInstance(application).start();
    }

    /**
     * 是否已经登录
     *
     * @return true or false
     */
    public boolean isLoggedIn() {
        // Reads the core without checking initialized, so this must not be called before initSdk
        // has created it.
        Token token = core.getToken();
        return token != null && !TextUtils.isEmpty(token.getToken());
    }

    /**
     * app内登录
     */
    public void login() {
        // The overseas region throws. On the mainland, an uninitialized SDK only logs a warning
        // and shows nothing.
        if (overseas) {
            throw new IllegalArgumentException("overseas not support QuameDex login");
        } else {
            if (checkInitialized()) {
                LoginActivity.startMainlandLogin(application);
            }
        }
    }

    /**
     * 更新用户信息
     *
     * @param callback 回调
     */
    public void updateInfo(cn.mellator.user.response.AccountCallback callback) {
        if (checkInitialized()) {
            core.getUserInfo(callback);
        }
    }

    /**
     * 登录/注销 小p 账户
     */
    public void openAccountPage() {
        final Token token = getToken();

        // A non-empty token opens the logout screen. Otherwise the login screen for the current
        // region opens.
        if (token != null && !TextUtils.isEmpty(token.getToken())) {
            cn.mellator.user.view.LogoutActivity.start(application);
        } else {
            if (overseas) {
                LoginActivity.startOverseasLogin(application);
            } else {
                LoginActivity.startMainlandLogin(application);
            }
        }
    }

    /**
     * 打开小p
     */
    public boolean openPersonalCenter() {
        // Returns whether the app launch succeeded. The overseas region throws instead.
        if (overseas) {
            throw new IllegalArgumentException("overseas not support go personal center");
        } else {
            return AdUtils.launchApp(application, "cn.mellator.travel");
        }
    }

    public Token getToken() {
        return core.getToken();
    }

    public UserBean getUser() {
        return core.getUser();
    }

    public AccountConfig getConfig() {
        return this.config;
    }

    public void refreshUser(AccountManagerResponse response) {
        // The listener is registered before the user-info request is sent, and the request itself
        // is given no callback.
        if (checkInitialized()) {
            core.addLoginListener(response);
            core.getUserInfo(null);
        }
    }

    public void addListener(AccountManagerResponse response) {
        if (checkInitialized()) {
            core.addLoginListener(response);
        }
    }

    /**
     * 切换环境
     *
     * @param appId       appId
     * @param environment 目标环境
     * @param callback    AccountCallback
     */
    public void switchEnvironment(String appId, int environment, final AccountCallback callback) {
        // Only checks that initSdk got far enough to store the application. The initialized flag
        // is neither checked nor changed here.
        if (this.application == null) {
            throw new IllegalArgumentException("account sdk need init first");
        }

        // This local shadows the field. A request for the region already active only logs a
        // warning and returns without calling the callback.
        boolean overseas = environment == 1;
        if (overseas == this.overseas) {
            LogUtils.warn("AccountManager", "the app version is same");
            return;
        }

        this.overseas = environment == 1;
        RegionUtils.setOverseas(environment == 1);

        // Records the new type on the config's builder as well as on the region settings.
        this.config.getBuilder().setType(environment);

        // The old core is destroyed before the components, authenticator and domain are switched
        // and a new core is built for the new region.
        if (core != null) core.destroy();

        this.updateComponentState(this.application);

        //update domain
        UserManager2 userManager = UserManager2.getInstance(this.application, RegionUtils.getRegion());
        RequestExecutor.getInstance().setListener(new TokenAuthenticator(userManager, RegionUtils.getRegion()));
        DomainConfig.setDomain(this.overseas ? new OsDomain(osDomainName) : new MainlandDomain(domainName));

        core = new LoginClient2(this.application, environment == 1, new ServiceRule(), this.storage, appId);

        core.setAppKey(appId, new AccountCallback() {
            @Override
            public void success() {
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void error(String code, String message) {
                if (callback != null) {
                    callback.error(code, message);
                }
            }
        });

        SessionRefresher.getInstance(this.application).start();
    }

    /**
     * 提交token刷新请求
     */
    public void submitRequest(TokenRefreshResponse response) {
        core.refreshToken(response);
    }

    public LoginClient2 getCore() {
        return this.core;
    }

    /**
     * Disables the service for the other region before enabling the one for the current region.
     * DONT_KILL_APP keeps the process running through both changes. For example, when overseas,
     * OsAccountService is enabled and AccountService is disabled.
     */
    public final void updateComponentState(Application application) {
        ComponentName disableTargetService;
        ComponentName targetService;

        if (RegionUtils.isOverseas(application)) {
            disableTargetService = new ComponentName(application, AccountService.class);
            targetService = new ComponentName(application, OsAccountService.class);
        } else {
            disableTargetService = new ComponentName(application, OsAccountService.class);
            targetService = new ComponentName(application, AccountService.class);
        }

        LogUtils.debug("AccountManager", "disableTargetService %s", disableTargetService);
        LogUtils.debug("AccountManager", "enableTargetService %s", targetService);

        application.getPackageManager().setComponentEnabledSetting(disableTargetService, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        application.getPackageManager().setComponentEnabledSetting(targetService, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Returns the flag and logs a warning when it is false, so guarded calls skip silently instead
     * of throwing.
     */
    public boolean checkInitialized() {
        if (!initialized) {
            LogUtils.warn("AccountManager", "sdk not init");
            return false;
        }
        return true;
    }

    /**
     * Result of setAppKey. After it, exactly one of the two methods is called.
     */
    public interface AccountCallback {
        void success();

        void error(String errorCode, String message);
    }
}
