/*
 * Sets up the application when its process starts. onCreate calls initNetwork first, which
 * publishes the static instance, reads the TEST_API switch and builds the image loader on a Volley
 * queue. It then initializes logging, ads, upgrades, the managers and several services.
 * initManagers registers network-dependent tasks and configures RequestExecutor; the task manager
 * only starts listening after the user manager reports back. The queue built by createRequestQueue
 * serves cached data for cacheable requests when the network call fails.
 */
package cn.mellator.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import ads.action.AdManager;
import account.UserManager2;
import integral.events.AccumulateManager;
import app.http.RequestExecutor;
import app.http.RequestOptions;
import cn.mellator.integral.manager.NetworkAvailableTaskManager;
import cn.mellator.integral.manager.NetworkRequestManager;
import cn.mellator.integral.manager.user.TokenAuthenticator;
import cn.mellator.integral.manager.user.UserManager;
import cn.mellator.integral.ui.message.MembershipExpiredNotifyMgr;
import cn.mellator.integral.task.ConfigFetchTask;
import cn.mellator.integral.task.StatDataUploadTask;
import cn.mellator.integral.task.SyncIntegralTask;
import cn.mellator.integral.utils.IntegralAccumulator;
import cn.mellator.integral.utils.okhttp.Version;
import cn.mellator.user.AccountManager;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.quamedex.api.common.BasicApplication;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.utils.FeatureSwitchUtils;
import com.quamedex.core.user.UserModuleInitializer;
import com.quamedex.core.user.UserServiceImpl;
import com.tencent.mars.xlog.XLogUtils;

import app.account.FileUtils;

import volley.CacheableRequest;
import volley.ImageCache;
import volley.VolleyImageLoader;

import java.io.File;

public class IntegralApp extends BaseApplication {
    /**
     * Assigned in initNetwork, so getInstance returns null until onCreate has reached that call.
     */
    public static IntegralApp instance;
    /**
     * Read from the user property "TEST_API" with a default of "false"; parseBoolean gives true
     * only for "true" in any letter case.
     */
    public static boolean TEST_API;
    public ImageLoader imageLoader;
    public NetworkAvailableTaskManager taskManager;

    public static IntegralApp getInstance() {
        return instance;
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED and a folder named "IntegralApp"
     * exists at its root.
     */
    public static boolean hasIntegralDirectory() {
        File sdRoot = Environment.getExternalStorageDirectory();
        return (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) && new File(sdRoot, "IntegralApp").exists();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, after the base context is attached and before onCreate.
        MultiDex.install(this);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public NetworkAvailableTaskManager getTaskManager() {
        return taskManager;
    }

    public final void initManagers() {
        // addTask returns the manager, so calls chain; these tasks are only registered here, and
        // listening starts later in the user callbacks.
        taskManager = new NetworkAvailableTaskManager(this).addTask(new StatDataUploadTask()).addTask(new ConfigFetchTask());

        //用户管理器初始化
        UserManager.Companion.get().init(new AccountManager.AccountCallback() {
            @Override
            public void error(String code, String message) {
                // Both callbacks add SyncIntegralTask and start listening, so syncing is queued
                // whether the user init succeeds or fails.
                taskManager.addTask(new SyncIntegralTask()).startListening();
            }

            @Override
            public void success() {
                taskManager.addTask(new SyncIntegralTask()).startListening();
            }
        });

        //网络请求配置
        RequestOptions configuration = RequestOptions.defaultOptions();
        configuration.addHeader("Origin-Flag", "car");
        NetworkRequestManager manager = new NetworkRequestManager(this);
        UserManager2 userManager2 = UserManager2.getInstance(this, 0);

        // The authenticator is attached before RequestExecutor.init receives the manager.
        manager.setListener(new TokenAuthenticator(userManager2));
        RequestExecutor.getInstance().init(configuration, manager, false);
    }

    public final void initNetwork() {
        // Below Lollipop (API 21), Version prepares low-version platform support before any queue
        // is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Version.INSTANCE.initLowVersionPlatform();
        }
        instance = this;
        TEST_API = Boolean.parseBoolean(FileUtils.readUserProperty("TEST_API", "false"));
        // Forwards the same TEST_API value to BasicApplication's test mode.
        BasicApplication.Companion.setEnableTestMode(TEST_API);

        //初始化图片缓存工具
        RequestQueue queue = createRequestQueue();
        ImageCache imageCache = new ImageCache();
        imageLoader = new VolleyImageLoader(queue, imageCache);
        // On a fresh install the read returns the default true and the flag is stored as false, so
        // every later read returns false.
        if (FeatureSwitchUtils.getBoolean(this, "first_show", true)) {
            FeatureSwitchUtils.putBoolean(this, "first_show", false);
        }
    }

    public final RequestQueue createRequestQueue() {
        // Volley's disk cache lives in a "volley" folder under the external cache directory; the
        // same cache object backs the fallback below.
        File root = new File(getExternalCacheDir(), "volley");
        final DiskBasedCache cache = new DiskBasedCache(root);
        BasicNetwork basicNetwork = new BasicNetwork(new HurlStack()) {
            /**
             * 重写父类方法执行网络请求
             * 目的是当网络异常时，允许读取缓存数据
             */
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                try {
                    return super.performRequest(request);
                } catch (Exception e) {
                    // Only CacheableRequest instances fall back to the cache; every other failure
                    // is rethrown unchanged.
                    if (request instanceof CacheableRequest) {
                        Cache.Entry entry = cache.get(request.getCacheKey());
                        // A null entry means nothing is cached for the key, so the original error
                        // propagates; no expiry check is made on the entry.
                        if (null != entry) {
                            return new NetworkResponse(entry.data, entry.responseHeaders);
                        }
                    }
                    throw e;
                }
            }
        };

        // Three network dispatcher threads; start() must run before queued requests are processed.
        RequestQueue queue = new RequestQueue(cache, basicNetwork,3);
        queue.start();
        return queue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so instance, TEST_API and imageLoader are set before any later initializer
        // can reach them through getInstance.
        initNetwork();
        XLogUtils.Companion.init(this);
        AdManager.init(this);
        UpgradeManager.get().init(this);
        initManagers();
        UserServiceImpl.INSTANCE.onCreate(this);
        startService(new Intent(this, IntegralService.class));
        new UserModuleInitializer().init(this);
        CoreServiceInitialization.INSTANCE.initCoreServiceByNetwork(this);
        MembershipExpiredNotifyMgr.INSTANCE.registerExpiredRemindService();
        // The accumulator singleton is only created when accumulation is enabled; the returned
        // value is discarded.
        if (AccumulateManager.isEnabled()) {
            IntegralAccumulator.getInstance();
        }
    }
}
