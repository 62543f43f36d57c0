package api;

/**
 * The account server's endpoints, under the base URL DomainConfig.setDomain gives. Entries ending
 * in "?" take their query parameters appended by the caller.
 */
public abstract class ApiUrls {
    public static String REFRESH_TOKEN;
    public static String LOGOUT;
    public static String VERIFICATION_CODE;
    public static String ACCOUNT_LOGIN;
    public static String UNBIND_DEVICE;
    public static String USER_INFO;
    public static String QR_CODE;
    public static String LOGIN_RESULT;
    public static String LOGIN_SECURITY_CHECK;

    /**
     * Every field stays null until this runs. With base "B", LOGOUT becomes "B/account/logout?",
     * so baseUrl should not end in "/".
     */
    public static void setBaseUrl(String baseUrl) {
        REFRESH_TOKEN = baseUrl + "/account/token/refresh?";
        LOGOUT = baseUrl + "/account/logout?";
        VERIFICATION_CODE = baseUrl + "/account/email/code?";
        ACCOUNT_LOGIN = baseUrl + "/account/email/login";
        UNBIND_DEVICE = baseUrl + "/account/device/unbind";
        USER_INFO = baseUrl + "/account/user/info?";
        QR_CODE = baseUrl + "/account/qrcode";
        LOGIN_RESULT = baseUrl + "/account/qrcode/result?";
        LOGIN_SECURITY_CHECK = baseUrl + "/account/email/security";
    }
}
