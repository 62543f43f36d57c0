package account;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.AccountCallback;
import cn.mellator.user.response.ErrorCallback;
import cn.mellator.user.response.ProgressCallback;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;

/**
 * 用于封装账户的相关操作
 */

public interface AccountService2 {
    /**
     * 同步账户信息
     */
    void syncData(UserBean user, Token token);

    /**
     * 获取Token
     * @param response token刷新获取回调
     */
    void getToken(TokenRefreshResponse response);

    /**
     * 退出当前用户
     */
    void logout(ErrorCallback callback);
    /**
     * 获取授权码
     * @param packageName 包名
     * @param imei 设备imei
     */
    void requestAuth(String packageName, String imei);
    /**
     * 效验授权码
     * @param packageName 包名
     */
    void checkAuth(String packageName, VerificationCodeResponse response);

    /**
     * 登录
     * @param tel 手机号
     * @param callback 登陆结果回调
     */
    void login(String tel, AccountCallback callback);

    /**
     * @param name 用户名
     * @param tel 手机号
     * @param callback 登录结果回调
     */
    void loginWithCredentials(String name, String tel, String credentials, String mode, AccountCallback callback);

    /**
     * 获取登录二维码
     * @param packageName 包名
     * @param callback 结果回调
     */
    void getLoginQRCode(int types, String packageName, String station, ProgressCallback callback);

    /**
     * 获取用户信息
     * @param packageName 包名
     */
    void getUserInfo(String packageName, String name, AccountCallback callback);

    /**
     * token前置登录
     */
    void loginByToken(String token, AccountCallback callback);

    /**
     * Lifecycle hooks that take no callback, unlike the account operations above. The
     * implementation ties them to its owner's lifecycle.
     */
    void onCreate();
    void onDestroy();
}
