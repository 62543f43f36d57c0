/*
 * Defines the integral service endpoint constants once, at class load. Each one is appended to a
 * base URL chosen by the application's test-mode flag.
 */
package cn.mellator.integral.utils;

import com.quamedex.api.common.BasicApplication;
import com.quamedex.api.common.constant.NetConstant;

public abstract class ApiUrls {
    /**
     * Evaluated once when the class initializes, so later changes to test mode leave every URL
     * below unchanged.
     */
    public static final String baseUrl = BasicApplication.Companion.getEnableTestMode() ?
            NetConstant.testServerUrl("http://test01.dev.service.example/integral/api/") : "http://integral.service.example/integral/api/";
    public static final String statisticsCountUrl = baseUrl + "car/statistics/count/operate";
    public static final String integralSyncUrl = baseUrl + "car/integral/sync";
    /**
     * Contains a %s placeholder that callers fill with String.format before the request.
     */
    public static final String authUrl = baseUrl + "mp/auth/%s";
    public static final String configUrl = baseUrl + "car/integral/config";
    public static final String oilMaterialsUrl = baseUrl + "rob/oil/materials";
    public static final String device2BdUrl = baseUrl + "oilcard/device2Bd";
    /**
     * 只需要传入具体的方法拼接即可
     */
    public static final String integralUrl = baseUrl + "car/integral/%s";

}
