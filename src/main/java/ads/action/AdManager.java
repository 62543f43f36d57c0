/*
 * Fetches ads for ad-space ids and collects ad statistics for an Android app. The static init
 * registers lifecycle callbacks that track the resumed activity and a pending ActivityTarget, and
 * it must run before any AdManager is constructed. Each instance starts two threads.
 * AdRequestThread takes queued AdRequests and sends signed POSTs; AdResponseParser merges each
 * reply with a per-space byte cache, and AdLoadCallback loads ad images, falls back among adverts
 * and hands the result to the caller on the main thread. StatisticsThread appends records as JSON
 * lines to .df files and uploads them in gzip batches, and results that came only from cache can
 * be re-queued by NetworkReceiver once connectivity returns.
 */
package ads.action;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;

import com.quamedex.bases.net.request.CacheMode;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.DeviceInfo;
import com.quamedex.bases.utils.FeatureSwitchUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;
import com.quamedex.bases.utils.SystemUtils;

import app.http.Callback2;
import app.http.JsonRequestBody;
import app.http.Request2;
import app.http.RequestExecutor;
import app.http.ResponseParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    /**
     * Read only by the two worker threads, and only after their blocking take was interrupted;
     * when it is false such an interrupt is ignored and the loop keeps waiting.
     */
    public volatile boolean quit;
    public AdRequestThread requestThread;
    public StatisticsThread statisticsThread;
    /**
     * Static and set once by init; the constructor throws IllegalStateException while it is still
     * null.
     */
    public static Application application;//广告上下文引用
    // 行为目标
    public static ActivityTarget currentTarget;
    /**
     * Set by onActivityResumed and cleared by onActivityDestroyed only when the destroyed activity
     * is this same instance.
     */
    public static Activity currentActivity;
    /**
     * Requests parked until connectivity returns; notifyResult adds to it on the main thread and
     * NetworkReceiver drains it back into requestQueue.
     */
    public final List pendingNetworkRequests = new ArrayList<>(1);
    public NetworkReceiver networkReceiver;
    /**
     * Consumed one at a time by AdRequestThread; cancelAdRequest removes entries from it and
     * NetworkReceiver refills it.
     */
    public final LinkedBlockingQueue requestQueue = new LinkedBlockingQueue<>();
    /**
     * Holds built StatisticsRequests; only StatisticsThread takes from it, so records are written
     * in enqueue order.
     */
    public final LinkedBlockingQueue statisticsQueue = new LinkedBlockingQueue<>();

    /**
     * The config is wrapped before startThreads runs, because both threads read
     * AdManager.this.config as soon as they start.
     */
    public AdManager(AdConfig config) {
        if (application == null) {
            throw new IllegalStateException("please call AdMgr.init(Application application) on app Application create.");
        }
        this.config = new ConfigWrapper(config);
        startThreads();
    }

    /**
     * Written under the AdManager.class lock by uploadStatistics and its callbacks, and read
     * through isReporting so a rotation does not start a second upload while one is in flight.
     */
    public boolean reporting = false;

    public ConfigWrapper config = null;

    /**
     * Shared by every instance; registered once in init, so it sees every activity of the
     * application.
     */
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The static is copied to a local first, so a concurrent resetCurrentTarget cannot
            // turn it null between the check and the call.
            ActivityTarget at = currentTarget;
            if (at == null) {
                return;
            }
            if (TextUtils.equals(at.target(), activity.getClass().getCanonicalName())) {
                at.onActivityReady(activity);
            }
            // The target is cleared on the next created activity whether or not it matched, so a
            // pending target gets exactly one chance.
            resetCurrentTarget(null);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The identity check keeps a late destroy of an older activity from wiping the
            // activity resumed after it.
            if (getCurrentActivity() == activity) {
                setCurrentActivity(null);
            }
        }
    };

    /**
     * Passing null drops any pending target; a new target replaces the old one without notifying
     * it.
     */
    public static void resetCurrentTarget(ActivityTarget target) {
        currentTarget = target;
    }

    /**
     * target() is compared with the canonical class name of each newly created activity;
     * onActivityReady runs only on a match.
     */
    public interface ActivityTarget {
        void onActivityReady(Activity activity);

        String target();
    }

    /**
     * One-time setup; a second call throws IllegalStateException, even with the same Application.
     */
    public static void init(Application application) {
        if (AdManager.application != null) {
            throw new IllegalStateException("Please do not re-initialize.");
        }
        AdManager.application = application;
        AppUtils.initApplication(application);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Returns the last resumed activity that has not been destroyed since, or null before the
     * first resume or after it is destroyed.
     */
    public static Activity getTopActivity() {
        return currentActivity;
    }

    /**
     * Cancels in two stages: it drops queued requests whose tag matches, then asks the executor to
     * cancel in-flight requests whose tag is a matching AdRequest.
     */
    public void cancelAdRequest(final String tag) {
        // The iterator of LinkedBlockingQueue supports remove and does not throw while
        // AdRequestThread takes from the queue at the same time.
        for (Iterator iterator = requestQueue.iterator(); iterator.hasNext(); ) {
            final AdRequest adRequest = (AdRequest) iterator.next();
            if (TextUtils.equals("Advertisement_Request_" + tag, AdRequest.getTag(adRequest))) {
                iterator.remove();
            }
        }
        RequestExecutor.getInstance().cancel(new Request2.RequestFilter() {
            @Override
            public boolean apply(Request2 request) {
                if (request.getTag() instanceof AdRequest && TextUtils.equals(AdRequest.getTag(((AdRequest) request.getTag())), "Advertisement_Request_" + tag)) {
                    // Clearing the callback makes loadNextAd and notifyResult return early, so a
                    // response that still arrives is dropped quietly.
                    AdRequest.cancelRequest(((AdRequest) request.getTag()));
                    LogUtils.log("AdMgr", "cancel ad request(%s) success. ", AdRequest.getTag(((AdRequest) request.getTag())));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Contract for the host app; the non-abstract getters supply defaults (uploads enabled, 20
     * lines per statistics file, device activated) that subclasses may override.
     */
    public static abstract class AdConfig {

        /**
         * 广告列表拉去地址
         *
         * @return adListUrl
         */
        public abstract String getAdListUrl();

        /**
         * appid & secret
         *
         * @return pair
         */
        public abstract Pair getAppSignature();

        /**
         * 渠道ID
         *
         * @return channel type
         */
        public abstract String getChannelType();

        /**
         * 缓存方案
         *
         * @return AdLoader
         */
        public abstract AdLoader getCacheStore();

        /**
         * 广告点击统计上传请求
         *
         * @return post uri
         */
        public abstract String getUploadUrl();

        /**
         * 是否允许上传广告统计信息
         *
         * @return enabled
         */
        public boolean isUploadEnabled() {
            return true;
        }

        /**
         * 最大允许保存的条数，达到数字后上传
         *
         * @return maxLines
         */
        public int getMaxLines() {
            // StatisticsThread compares its line counter with this value; with the default 20, the
            // twentieth record written while the network is connected triggers rotation and
            // upload.
            return 20;
        }

        /**
         * 设备是否已激活，未激活时不展示需要激活的广告
         *
         * @return activated
         */
        public boolean isActivated() {
            return true;
        }

        /**
         * 定位组件
         *
         * @return loader
         */
        public abstract LocationProvider2 getLocationProvider();
    }

    /**
     * Each call builds and starts new thread objects over the same two queues; the constructor
     * calls it once.
     */
    public final void startThreads() {
        requestThread = new AdRequestThread(requestQueue);
        requestThread.start();
        statisticsThread = new StatisticsThread(statisticsQueue);
        statisticsThread.start();
    }

    /**
     * Builder values are read into a new AdRequest now, so builder fields changed later do not
     * affect the queued request.
     */
    public void enqueueAdRequest(AdRequest.AdRequestBuilder builder) {
        requestQueue.add(new AdRequest(builder));
    }

    public AdConfig getConfig() {
        return config;
    }

    /**
     * Single consumer of statisticsQueue; it owns the current writer and lineCount, which no other
     * thread touches.
     */
    public class StatisticsThread extends Thread {
        public BlockingQueue queue;
        /**
         * Records live in ad/statistics under the app's external cache dir; run and
         * loadRecordFiles scan only files ending in .df there.
         */
        public final File cacheDir = new File(AppUtils.getContext().getExternalCacheDir(), "ad/statistics");

        public StatisticsThread(BlockingQueue queue) {
            setName("StatisticsThread");
            this.queue = queue;
        }

        /**
         * Number of lines in the file the writer currently appends to; openWriter sets it and
         * writeRequest increments it per record.
         */
        public int lineCount = 0;

        /**
         * Names a file from AdParser.currentTimestamp plus .df; if that name already exists,
         * openWriter appends to it instead of starting empty.
         */
        public final File getCacheFile() {
            return new File(cacheDir.getAbsolutePath(), AdParser.currentTimestamp() + ".df");
        }

        /**
         * Opens in append mode. A new file gets its parent directories and a counter of 0; for an
         * existing non-empty file the lines are counted so the upload threshold carries on from
         * where it stopped.
         */
        public final FileWriter openWriter(File cacheFile) throws IOException {
            LogUtils.log("AdMgr", "try init new cache file(%s)", cacheFile.getName());
            if (!cacheFile.exists()) {
                File parentFile = cacheFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                // If createNewFile throws, lineCount keeps its old value, which writeRequest
                // relies on to retry rotation with the next record.
                cacheFile.createNewFile();
                lineCount = 0;
            } else {
                try {
                    if (cacheFile.length() > 0) {
                        LineNumberReader lineNumberReader = new LineNumberReader(new FileReader(cacheFile));
                        int line = 0;
                        while (lineNumberReader.readLine() != null) {
                            line++;
                        }
                        lineCount = line;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log("AdMgr", "line count occur error(%s).", e);
                }
            }
            return new FileWriter(cacheFile, true);
        }

        public FileWriter writer;


        /**
         * Blocks until a record arrives, writes it and then flushes the writer field, which after
         * a rotation inside writeRequest is the new file's writer rather than the argument.
         */
        public final void consumeRequest(FileWriter fileWriter) throws InterruptedException {
            final StatisticsRequest take = (StatisticsRequest) queue.take();
            writeRequest(take, fileWriter);
            boolean flush = false;
            try {
                writer.flush();
                flush = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtils.log("AdMgr", "no statisticsRequest now. flush = %s", flush);
        }

        /**
         * Writes one JSON object plus CRLF per record, so readStatisticsFile can parse the file
         * line by line. It then either rotates and uploads, or drains more records into the same
         * writer by calling itself.
         */
        public final void writeRequest(final StatisticsRequest take, FileWriter writer) {
            LogUtils.log("AdMgr", "process StatisticsRequest(%s)", take);
            if (take == null) {
                return;
            }
            JSONObject entries = take.toJson();
            try {
                writer.write(entries.toString());
                writer.write("\r\n");
                lineCount++;
            } catch (IOException e) {
                e.printStackTrace();
            }
            //达到上限，并且拥有网络则上报数据
            if (lineCount >= config.getMaxLines() && NetworkChangeMonitor.isNetworkConnected(AppUtils.getContext())) {
                LogUtils.log("AdMgr", "mLineCounter(%s) more than max lines(%s). try upload.", lineCount, config.getMaxLines());
                // Example with the default of 20: the twentieth line opens a new timestamped file,
                // the old writer is flushed and closed, and every non-empty .df file except the
                // new one is uploaded.
                final File newFile = getCacheFile();
                boolean newFileOpen = false;
                try {
                    this.writer = openWriter(newFile);
                    newFileOpen = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // When the new file could not be opened, writing continues into the previous file
                // with lineCount still at or above the maximum, so the next record tries rotation
                // again.
                if (!newFileOpen) {
                    //使用上个文件继续写数据
                    this.writer = writer;
                    return;
                }
                try {
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!AdUtils.closeQuietly(writer)) {
                    LogUtils.log("AdMgr", "关闭上一个流发生错误");
                }
                // While an upload is in flight, rotated files stay on disk and are picked up by a
                // later rotation or by the next start of the thread.
                if (!isReporting()) {
                    loadRecordFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            // Non-empty files are accepted regardless of this filter; it only
                            // decides which empty files are deleted, and the just-created new file
                            // is empty, so it must be kept.
                            return !newFile.equals(pathname);
                        }
                    });
                }
            } else {
                // Polls without blocking; if nothing is waiting, it sleeps three seconds and polls
                // once more before returning to the blocking take in consumeRequest.
                StatisticsRequest take1 = (StatisticsRequest) queue.poll();
                if (take1 == null) {
                    try {
                        LogUtils.log("AdMgr", "statistics thread waiting 3s. %s lines.", lineCount);
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //若上一步poll数据为空，则进行二次poll数据
                    take1 = (StatisticsRequest) queue.poll();
                }
                if (take1 != null) {
                    LogUtils.log("AdMgr", "continue process statisticsRequest(%s).", take1);
                    // Recursing with the same writer argument keeps the batch in one file until
                    // the threshold is reached.
                    writeRequest(take1, writer);
                }
            }
        }

        /**
         * Collects .df files with content for reportFiles. Empty ones are deleted only when
         * fileFilter accepts them, and with a null filter they are simply skipped.
         */
        public final void loadRecordFiles(final FileFilter fileFilter) {
            File[] fileList = cacheDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.getName().endsWith(".df")) {
                        if (pathname.length() > 0) {
                            return true;
                        } else if (fileFilter != null && fileFilter.accept(pathname)) {
                            LogUtils.log("AdMgr", "clear invalid record file. fileName = %s, deleteResult = %s", pathname.getName(), pathname.delete());
                        }
                    }
                    return false;
                }
            });
            List inputFiles;
            // File.listFiles returns null when the directory does not exist or cannot be read, so
            // that case is treated as no records.
            if (fileList != null && fileList.length > 0) {
                LogUtils.log("AdMgr", "found %s statistics records.", fileList.length);
                inputFiles = Arrays.asList(fileList);
            } else {
                LogUtils.log("AdMgr", "not found statistics record.");
                inputFiles = Collections.emptyList();
            }
            reportFiles(inputFiles);
        }

        /**
         * Uploads leftovers first, deleting every empty .df file, and only then opens the new
         * cache file, so the file it is about to write cannot be removed by that sweep.
         */
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            loadRecordFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return true;
                }
            });
            try {
                // An IOException here ends the thread, after which statisticsQueue fills up
                // without being consumed.
                writer = openWriter(getCacheFile());
                while (true) {
                    try {
                        consumeRequest(writer);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if (quit) {
                            Thread.currentThread().interrupt();
                            AdUtils.closeQuietly(writer);
                            return;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges the JSON lines of the files into one array and uploads them together. When the array
     * passes 1000 entries and files remain, the rest are first reported through a recursive call,
     * then this batch is sent.
     */
    public final void reportFiles(List inputFiles) {
        try {
            LogUtils.log("AdMgr", "report %s record files.", inputFiles.size());
            int size = inputFiles.size();
            List inputFileList = new ArrayList<>();
            JSONArray array = new JSONArray();
            for (int i = 0; i < size; i++) {
                File file = (File) inputFiles.get(i);
                readStatisticsFile(array, file);
                inputFileList.add(file);
                // Example: three files with 600, 600 and 300 lines. After the second file the
                // array holds 1200, so the third is reported alone with 300 entries, then the
                // first two go up with 1200. A single file is never split, so a batch can exceed
                // 1000.
                if (array.length() > 1000 && i < size - 1) {
                    LogUtils.log("AdMgr", "统计数量达到上限 分开上报 当前第 %s 个文件。", i);
                    reportFiles(inputFiles.subList(i + 1, inputFiles.size()));
                    break;
                }
            }
            // With no files the array is empty and uploadStatistics sends nothing.
            uploadStatistics(inputFileList, array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each line that parses as a JSON object; unparsable lines are skipped one by one, and
     * a read error keeps the objects already added.
     */
    public final void readStatisticsFile(JSONArray array, File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                try {
                    JSONObject object = new JSONObject(tempString);
                    array.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AdUtils.closeQuietly(reader);
        }
    }

    /**
     * Wraps the array as logList, gzips it and posts appid, dateLogs and a signature computed by
     * AdUtils.putSignature with the app secret. The TreeMap keeps the parameters in sorted key
     * order.
     */
    public final void uploadStatistics(final List files, JSONArray array) throws IOException,
            JSONException {
        LogUtils.log("AdMgr", "statistics report. found %s statistics records.", array.length());
        // An empty array sends nothing and leaves reporting unchanged.
        if (array.length() > 0) {
            JSONObject object = new JSONObject();
            object.put("logList", array);
            String gZip = AdUtils.gzipCompress(object.toString());
            Map params = new TreeMap<>();
            params.put("appid", config.getAppSignature().first);
            params.put("dateLogs", gZip);
            AdUtils.putSignature(params, (String) config.getAppSignature().second);
            synchronized (AdManager.class) {
                // Set before the request is built so a rotation on the statistics thread sees the
                // upload as running; both callbacks set it back to false.
                reporting = true;
            }
            Request2 request = new Request2.Builder()
                    .setUrl(config.getUploadUrl())
                    .setMethod("POST")
                    .setRequestBody(new JsonRequestBody(params))
                    .setCallback(new Callback2() {

                        private void handleStatisticsResponse(String response) {
                            LogUtils.log("AdMgr", "上报统计结果返回 %s", response);
                            try {
                                JSONObject object = new JSONObject(response);
                                String statusCode = object.getString("code");
                                // Files are deleted only when the response code is CD000001; any
                                // other code, or an unparsable reply, keeps them on disk for the
                                // next upload.
                                if (TextUtils.equals(statusCode, "CD000001") && files != null) {
                                    for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
                                        final File file = (File) iterator.next();
                                        file.delete();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This sits after the try block, so reporting is reset even when the
                            // response cannot be parsed.
                            synchronized (AdManager.class) {
                                reporting = false;
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            LogUtils.log("AdMgr", "上报统计错误");
                            synchronized (AdManager.class) {
                                reporting = false;
                            }
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleStatisticsResponse((String) o);
                        }
                    }).build();
            request.execute();
        }
    }

    private boolean isReporting() {
        return reporting;
    }

    /**
     * Returns the value just stored, so callers can assign and use it in one step.
     */
    private static Activity setCurrentActivity(Activity activity) {
        currentActivity = activity;
        return currentActivity;
    }

    private static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Sends one ad request at a time; the FileAdCache under ad/data is shared with every
     * AdResponseParser it creates.
     */
    public class AdRequestThread extends Thread {
        public final BlockingQueue requestQueue;
        /**
         * Built with the thread object but initialized in run, so it is ready before the first
         * request is taken.
         */
        public final ByteCache cache = new FileAdCache(new File(AppUtils.getContext().getExternalCacheDir(), "ad/data"));

        public AdRequestThread(BlockingQueue requestQueue) {
            setName("AdRequestThread");
            this.requestQueue = requestQueue;
        }

        /**
         * The cache key covers only the list URL, appid and asId, so every request for the same ad
         * space shares one entry. The defaultTime stored in that entry's headers is sent back
         * unless the request ignores the cache.
         */
        public void sendRequest(final AdRequest ar) {
            final ConfigWrapper config = AdManager.this.config;
            Map cacheMap = new TreeMap<>();
            cacheMap.put("appid", config.getAppId());
            cacheMap.put("asId", AdRequest.getAsId(ar));
            final String cacheKey = AdUtils.md5SignWithParams(AdManager.this.getConfig().getAdListUrl(), cacheMap);
            final ByteCache.CacheEntry entry = cache.get(cacheKey);
            String defaultTime = entry != null && entry.headers != null ? (String) entry.headers.get("defaultTime") : null;
            LogUtils.log("AdMgr", "cacheIsNull = %s, cacheKey=%s, 请求时间戳标记 ：%s, ar.mForceRefresh = %s",
                    entry == null, cacheKey, defaultTime, AdRequest.isIgnoreCache(ar));
            Map requestMap = new TreeMap<>();
            requestMap.put("appid", config.getAppId());
            requestMap.put("asId", AdRequest.getAsId(ar));
            requestMap.put("channType", config.getChannelType());
            // TreeMap accepts null values, so with ignoreCache the key is still present with a
            // null value.
            requestMap.put("defaultTime", AdRequest.isIgnoreCache(ar) ? null : defaultTime);
            requestMap.put("deviceId", DeviceInfo.getDeviceId());
            requestMap.put("platForm", Build.MODEL);
            requestMap.put("oemId", DeviceInfo.getOemId());
            requestMap.put("language", AppUtils.getLocaleString());
            requestMap.put("romVersion", getRomVersion());
            requestMap.put("appCode", AppUtils.getVersionCode(AppUtils.getContext()));
            requestMap.put("screen", String.valueOf(AppUtils.getContext().getResources().getConfiguration().orientation));
            requestMap.put("supdCode", Build.BRAND);
            // Extras are added after the standard keys, so an extra with the same name replaces
            // the standard value.
            if (AdRequest.getExtras(ar) != null) {
                //额外的参数
                requestMap.putAll(AdRequest.getExtras(ar));
            }
            // The signature is computed over the complete sorted map before sig is added, so it is
            // not part of its own input.
            requestMap.put("sig", AdUtils.computeSignature(requestMap, config.getAppSecret()));
            Request2 request = new Request2.Builder()
                    .setUrl(AdManager.this.getConfig().getAdListUrl())
                    .setMethod("POST")
                    .setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                    .setRequestBody(new JsonRequestBody(requestMap))
                    .setParser(new AdResponseParser(ar, cache, cacheKey, defaultTime))
                    .setTag(ar)
                    .setCallback(new Callback2() {

                        // Success leads straight to image loading; the parser has already merged
                        // the reply with the cache.
                        private void handleAdSpace(AdSpace o) {
                            LogUtils.log("AdMgr", "获取广告(%s)数据成功 %s", AdRequest.getAsId(ar), o);
                            new AdLoadCallback(ar, o).loadNextAd();
                        }

                        @Override
                        public void onError(Exception e) {
                            LogUtils.e("AdMgr", e, "获取广告(%s)数据失败 ：%s", AdRequest.getAsId(ar), e.getMessage());
                            ByteCache.CacheEntry entry = cache.get(cacheKey);
                            JSONObject jsonObject = null;
                            String sourceType = "unknown";
                            if (entry != null) {
                                jsonObject = AdParser.toJson(entry.data, entry.headers);
                                if (jsonObject != null) {
                                    sourceType = "cache";
                                }
                            }
                            LogUtils.json(String.format("缓存广告(%s)数据", AdRequest.getAsId(ar)), jsonObject);
                            // Whatever parseAdSpace returns goes through the same image loading
                            // and delivery path as a network result.
                            new AdLoadCallback(ar, AdParser.parseAdSpace(AdManager.this, AdRequest.getAsId(ar), sourceType, jsonObject)).loadNextAd();
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleAdSpace((AdSpace) o);
                        }
                    })
                    .build();
            RequestExecutor.getInstance().execute(request);
        }

        /**
         * Blocks until a request is queued; cancelled entries removed from the queue are never
         * taken.
         */
        public final void takeAndSend() throws InterruptedException {
            sendRequest((AdRequest) requestQueue.take());
        }

        @Override
        public void run() {
            // Runs at background priority so ad fetching does not compete with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            cache.initialize();
            while (true) {
                try {
                    takeAndSend();
                } catch (InterruptedException e) {
                    // Only an interrupt while quit is set ends the loop; the interrupt flag is
                    // restored before returning.
                    if (quit) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    LogUtils.d("AdMgr", "Ignoring spurious interrupt of AdRequestDispatcher thread; use quit() to terminate it");
                }
            }
        }
    }

    /**
     * Falls back to the fixed text 未知 when the system property is missing or empty.
     */
    public static String getRomVersion() {
        String tw = SystemUtils.getSystemProperty(AppUtils.getContext(), "ro.tw.version");
        return TextUtils.isEmpty(tw) ? "未知" : tw;
    }

    /**
     * Decides what a list response becomes by combining it with the cached entry for the same ad
     * space. It writes the merged bytes and a new defaultTime header back to the cache and tags
     * the result with a source type.
     */
    public class AdResponseParser implements ResponseParser {
        public final AdRequest request;
        public ByteCache cache;
        public final String cacheKey;
        public final String defaultTime;

        public AdResponseParser(AdRequest request, ByteCache cache, String cacheKey, String defaultTime) {
            this.request = request;
            this.cache = cache;
            this.cacheKey = cacheKey;
            this.defaultTime = defaultTime;
        }

        @Override
        public AdSpace parse(Request2 request, byte[] body, Map headers, Class adSpaceClazz) {
            JSONObject jsonObject = AdParser.toJson(body, headers);
            LogUtils.json(String.format("请求获取广告(%s)数据成功", AdRequest.getAsId(this.request)), jsonObject);
            String sourceType = "unknown";
            String localTimeStamp = "";
            // A null result from toJson, such as an unreadable body, is handled by the else
            // branch, which uses the cached entry with source cache.
            if (jsonObject != null) {
                String code = jsonObject.optString("code");
                // Only code CD000001 with a body object updates the cache; CD005001 is marked
                // blacklist, and any other code passes through with source unknown.
                if (TextUtils.equals("CD000001", code)) {
                    JSONObject body2 = jsonObject.optJSONObject("body");
                    if (body2 != null) {
                        // Boolean.valueOf is true only for the text true in any case, so any other
                        // value of isUpdate counts as false.
                        String updateStr = body2.optString("isUpdate");
                        // optBoolean also accepts the strings true and false, which matters
                        // because this class writes stt back as a string.
                        boolean stt = body2.optBoolean("stt");
                        boolean isUpdate = false;
                        if (!TextUtils.isEmpty(updateStr)) {
                            isUpdate = Boolean.valueOf(updateStr);
                        }
                        ByteCache.CacheEntry cacheEntry = cache.get(cacheKey);
                        if (cacheEntry == null) cacheEntry = new ByteCache.CacheEntry();
                        // Three cases: isUpdate stores the network body as is with a new
                        // timestamp; stt false without an update reuses the cached body marked stt
                        // false; stt true without an update reuses the cached body marked stt true
                        // and keeps the old timestamp.
                        if ((!stt) || (isUpdate)) {
                            String newTimeStamp = AdParser.currentTimestamp();
                            LogUtils.log("AdMgr", "时间戳更新:%s", newTimeStamp);
                            if (isUpdate) {
                                cacheEntry.data = body;
                                sourceType = "network_success_update";
                                localTimeStamp = newTimeStamp;
                            } else {
                                //stt=false时手动拼接到最新缓存数据并修改stt=false
                                try {
                                    // With no cached data, cacheJson is null and the next call
                                    // throws. The catch then leaves source unknown and timestamp
                                    // empty, and the unmerged network JSON is stored.
                                    JSONObject cacheJson = AdParser.toJson(cacheEntry.data, cacheEntry.headers);
                                    LogUtils.json(String.format("缓存的广告(%s)数据", AdRequest.getAsId(this.request)), cacheJson);
                                    JSONObject cacheBody = cacheJson.getJSONObject("body");
                                    cacheBody.put("stt", "false");
                                    jsonObject.put("body", cacheBody);
                                    sourceType = "adv_closed";
                                    localTimeStamp = newTimeStamp;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                cacheEntry.data = jsonObject.toString().getBytes();
                            }
                            LogUtils.log("AdMgr", "广告(%s)缓存刷新", AdRequest.getAsId(this.request));
                        } else {
                            try {
                                JSONObject cacheJson = AdParser.toJson(cacheEntry.data, cacheEntry.headers);
                                LogUtils.json(String.format("缓存的广告(%s)数据", AdRequest.getAsId(this.request)), cacheJson);
                                if (cacheJson != null) {
                                    JSONObject cacheBody = cacheJson.getJSONObject("body");
                                    cacheBody.put("stt", "true");
                                    jsonObject.put("body", cacheBody);
                                    sourceType = "network_success_no_update";
                                    // The previous timestamp is kept so the next request sends the
                                    // same defaultTime; cacheEntry.data stays the old bytes and
                                    // only the headers change.
                                    localTimeStamp = this.defaultTime;
                                }
                            } catch (Exception e) {
                                LogUtils.e("AdMgr", e, "获取广告(%s)异常", AdRequest.getAsId(this.request));
                            }
                        }
                        // The network headers replace the cached ones completely; only defaultTime
                        // is overwritten, with an empty string when none of the branches set it.
                        Map cacheHeaders = new LinkedHashMap<>(headers);
                        LogUtils.log("AdMgr", "ad request timestamp = %s", localTimeStamp);
                        cacheHeaders.put("defaultTime", localTimeStamp);
                        cacheEntry.headers = cacheHeaders;
                        // A new entry with no data, from the stt true case when nothing was
                        // cached, is not stored.
                        if (cacheEntry.data != null) {
                            cache.put(cacheKey, cacheEntry);
                        }
                    }
                } else if (TextUtils.equals("CD005001", code)) {
                    sourceType = "blacklist";
                }
            } else {
                ByteCache.CacheEntry cacheEntry = cache.get(cacheKey);
                if (cacheEntry != null) {
                    jsonObject = AdParser.toJson(cacheEntry.data, cacheEntry.headers);
                    sourceType = "cache";
                }
            }
            LogUtils.json(String.format("最终广告(%s)数据", AdRequest.getAsId(this.request)), jsonObject);
            return AdParser.parseAdSpace(AdManager.this, AdRequest.getAsId(this.request), sourceType, jsonObject);
        }
    }

    /**
     * Receives one onLoaded call per advert passed to the loader. When all have reported, it keeps
     * those with a drawable, or chooses a fallback advert and loads again, until it can deliver a
     * list.
     */
    public class AdLoadCallback implements AdCallback {
        public final AdRequest request;
        public final AdSpace response;
        /**
         * 支持配置 + 固定广告数量
         */
        public int fallbackIndex = 0;
        /**
         * Compared with the current advert count to detect that every image of this round has
         * reported; it is reset before each fallback round.
         */
        public int completedCount;

        public AdLoadCallback(AdRequest request, AdSpace response) {
            this.request = request;
            this.response = response;
        }

        public final List successfulAds = new ArrayList<>();

        @Override
        public final synchronized void onLoaded(Advert ad, Drawable drawable) {
            final AdSpace response = this.response;
            ++completedCount;
            if (drawable != null) {
                ad.setIcon(drawable);
                successfulAds.add(ad);
            }
            // When the advert list is empty the loader is never called, so this point is not
            // reached and loadNextAd delivers directly.
            if (completedCount == response.getAdverts().size()) {
                //拉取全部图片完成，筛选图片可用的广告
                if (successfulAds.size() == 0) {
                    completedCount = 0;//实际都下载失败所以进行数量重置
                    // The fallback path follows the type of the advert that completed last.
                    boolean isMarketingAd = TextUtils.equals(ad.getType(), "marketing");
                    // Example for a fixed space with three marketing adverts: failures move
                    // fallbackIndex to 1, then 2, and the failure at index 2 resets it to 0 and
                    // tries the first default advert instead.
                    if (response.isFixed()) {
                        Advert marketingAd = null;
                        if (isMarketingAd) {
                            //已经是边际
                            if (fallbackIndex == response.getMarketingAdverts().size() - 1) {
                                fallbackIndex = 0;
                                if (response.getDefaultAdverts().size() > 0) {
                                    marketingAd = (Advert) response.getDefaultAdverts().get(0);
                                }
                            } else {
                                marketingAd = (Advert) response.getMarketingAdverts().get(++fallbackIndex);
                            }
                        } else {
                            // Example with three default adverts and fallbackIndex 0: two more
                            // tries are made, cycling to the advert after the one that failed;
                            // when fallbackIndex reaches 2 no advert is chosen and an empty list
                            // is delivered.
                            if (fallbackIndex < response.getDefaultAdverts().size() - 1) {
                                int currentIndex = response.getDefaultAdverts().indexOf(ad);
                                int nextIndex;
                                if (currentIndex == response.getDefaultAdverts().size() - 1) {
                                    nextIndex = 0;
                                } else {
                                    nextIndex = currentIndex + 1;
                                }
                                LogUtils.log("AdMgr", "基础 && 固定  当前获取失败广告 index = %s, 下个尝试获取广告 index = %s", currentIndex, nextIndex);
                                marketingAd = (Advert) response.getDefaultAdverts().get(nextIndex);
                                fallbackIndex++;
                            }
                        }
                        List list = new ArrayList<>();
                        if (marketingAd != null) {
                            list.add(marketingAd);
                        }
                        LogUtils.log("AdMgr", "fixed ad img load fail. try load next available ad(%s, %s).", fallbackIndex, marketingAd);
                        response.setAdverts(list);
                        loadNextAd();
                        return;
                    } else if (isMarketingAd) {
                        completedCount = 0;
                        response.setAdverts(new ArrayList<>(response.getDefaultAdverts()));
                        loadNextAd();
                        LogUtils.log("AdMgr", "marketing ad img load fail. try load default ad.");
                        return;
                    }
                }
                //全部下载完成，返回可用的广告
                response.setAdverts(successfulAds);
                notifyResult(request, response, true);
            }
        }

        /**
         * Does nothing when the request was cancelled. Otherwise it counts the delivery and runs
         * the rest on the main thread, directly when already there.
         */
        public final void notifyResult(final AdRequest ar, final AdSpace al, final boolean callback) {
            synchronized (this) {
                if (AdRequest.getCallback(ar) == null) {
                    return;
                }
                AdRequest.incrementRequestCount(ar);
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // A request that asks to wait for the network is parked at most once: its
                    // first delivery leaves requestCount at 1, which passes the check, and after
                    // the re-queue the next delivery reaches 2.
                    if (callback && AdRequest.isWaitingForNetwork(ar) && AdRequest.getRequestCount(ar) < 2
                            && (al == null || TextUtils.equals(al.getSourceType(), "cache") || TextUtils.equals(al.getSourceType(), "unknown"))) {
                        LogUtils.log("AdMgr", "add ad request(%s) in network listen.", ar);
                        pendingNetworkRequests.add(ar);
                        // A single receiver serves every parked request; it sets this field back
                        // to null when connectivity returns, so the next parked request creates a
                        // new one.
                        if (networkReceiver == null) {
                            networkReceiver = new NetworkReceiver();
                        }
                    }
                    boolean errorCallback = false;
                    // The callback is checked again on the main thread because a cancel may have
                    // cleared it after the earlier check.
                    if (AdRequest.getCallback(ar) != null) {
                        errorCallback = true;
                        if (callback) {
                            AdRequest.getCallback(ar).onSuccess(al);
                        } else {
                            // With callback false, the close-time suppression from loadNextAd, the
                            // caller gets null instead of the ad space.
                            AdRequest.getCallback(ar).onSuccess(null);
                        }
                    }
                    if (al != null) {
                        for (Advert mAd : (List<Advert>) al.getAdverts()) {
                            // Shows are reported only when a callback was invoked and the request
                            // does not disable the cache; the flag tells reportShow whether the
                            // ads were really handed over.
                            if (errorCallback && !AdRequest.isCacheDisabled(ar)) {
                                mAd.reportShow(AdManager.this, callback);
                            }
                            //广告点击跳转页面预加载
                            String interactiveUrl = mAd.getInteractiveUrl();
                            if (!TextUtils.isEmpty(interactiveUrl) && TextUtils.equals("image", mAd.getInteractiveMode())) {
                                LogUtils.log("AdMgr", "pre download interactive image (%s)", interactiveUrl);
                                // config.cache is filled only once getCacheStore has been called,
                                // which loadNextAd does only for requests without a fallback
                                // downloader; until then the preload is skipped.
                                if (config.cache != null) {
                                    config.cache.download(new FileDownloadCallback(interactiveUrl) {
                                        @Override
                                        public void onFileDownloaded(final File path) {
                                            LogUtils.log("AdMgr", "pre download interactive image success.(path = %s)", path);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            };
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }

        /**
         * Checks run in order: cancelled, no ad space, inside the close window, then image
         * loading. Only the last one defers delivery to onLoaded.
         */
        public void loadNextAd() {
            if (AdRequest.getCallback(request) == null) {
                return;
            }
            if (response == null) {
                notifyResult(request, null, true);
                return;
            }
            int close = response.getCloseTime();
            long lastCloseTime = FeatureSwitchUtils.getLong(AppUtils.getContext(), "userCloseTime" + response.getAsId(), 0L);
            LogUtils.log("AdMgr", "关闭间隔：%s，上次关闭时间：%s", close, lastCloseTime);
            // closeTime is in seconds and the stored time in milliseconds. Example: a close time
            // of 3600 and a close 1000 seconds ago is still inside the window, so delivery is
            // suppressed.
            if (close > 0 && lastCloseTime > 0 && System.currentTimeMillis() < (lastCloseTime + (close * 1000))) {
                //还没到关闭时间
                notifyResult(request, response, false);
                LogUtils.log("AdMgr", "未达到关闭时间");
                return;
            }
            final List mAdList = response.getAdverts();
            // A fallback downloader on the request takes precedence over the one from the config.
            AdLoader loader = AdRequest.getFallbackDownloader(request) == null ? config.getCacheStore() : AdRequest.getFallbackDownloader(request);
            // Without adverts, with useCache false or with no loader, the adverts are delivered
            // without icons straight away.
            if (mAdList.size() > 0 && AdRequest.isUseCache(request) && loader != null) {
                Iterator iterator = mAdList.iterator();
                while (iterator.hasNext()) {
                    Advert mAdsBean = (Advert) iterator.next();
                    loader.load(new AdImageTarget(mAdsBean, this, AdRequest.getWidth(request), AdRequest.getHeight(request)));
                }
                return;
            }
            notifyResult(request, response, true);
        }
    }

    /**
     * Adds defaults to the host's AdConfig and keeps the cache store and location provider after
     * the first non-null fetch; a null result is asked for again on the next call.
     */
    public static class ConfigWrapper extends AdConfig {
        public AdConfig delegate;
        public AdLoader cache;
        public LocationProvider2 loader;

        public ConfigWrapper(AdConfig delegate) {
            this.delegate = delegate;
        }

        @Override
        public String getAdListUrl() {
            // The delegate is asked twice; a null or empty URL falls back to the built-in list
            // URL.
            return TextUtils.isEmpty(delegate.getAdListUrl()) ? "http://ads.example/ad/getAdvertisementList" : delegate.getAdListUrl();
        }

        @Override
        public Pair getAppSignature() {
            // A null pair falls back to a fixed pair, while a pair with an empty part throws
            // IllegalArgumentException on every call, including those made on the request thread.
            Pair appSignature = delegate.getAppSignature();
            if (appSignature == null) {
                appSignature = new Pair<>(
                        "YOUR_APP_ID",
                        "YOUR_APP_SECRET"
                );
            } else {
                if (TextUtils.isEmpty((CharSequence) appSignature.first) || TextUtils.isEmpty((CharSequence) appSignature.second)) {
                    throw new IllegalArgumentException("app sig info can not be null.");
                }
            }
            return appSignature;
        }

        @Override
        public String getChannelType() {
            return delegate.getChannelType();
        }

        @Override
        public AdLoader getCacheStore() {
            if (cache == null) {
                cache = delegate.getCacheStore();
            }
            return cache;
        }

        @Override
        public LocationProvider2 getLocationProvider() {
            if (loader == null) {
                loader = delegate.getLocationProvider();
            }
            return loader;
        }

        @Override
        public int getMaxLines() {
            return delegate.getMaxLines();
        }

        @Override
        public boolean isUploadEnabled() {
            return delegate.isUploadEnabled();
        }

        @Override
        public boolean isActivated() {
            return delegate.isActivated();
        }

        @Override
        public String getUploadUrl() {
            // As with the list URL, a null or empty upload URL falls back to a built-in one.
            return TextUtils.isEmpty(delegate.getUploadUrl()) ? "http://ads.example/ad/uploadDateLogs" : delegate.getUploadUrl();
        }

        /**
         * Each call goes through getAppSignature again, with the same validation.
         */
        public String getAppSecret() {
            return (String) getAppSignature().second;
        }

        public String getAppId() {
            return (String) getAppSignature().first;
        }
    }

    /**
     * Registers itself on the application context as soon as it is constructed and unregisters
     * after the first broadcast that finds the network connected.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        public NetworkReceiver() {
            AppUtils.getContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkChangeMonitor.isNetworkConnected(context)) {
                    LogUtils.d("AdMgr", "network is connect. try ad request. list size = %s", pendingNetworkRequests.size());
                    // The field is cleared before unregistering, so a request parked after this
                    // point creates a new receiver.
                    networkReceiver = null;
                    AppUtils.getContext().unregisterReceiver(this);
                    // The list is copied before it is cleared and moved into the queue, so each
                    // parked request is sent again exactly once.
                    ArrayList requests = new ArrayList<>(pendingNetworkRequests);
                    pendingNetworkRequests.clear();
                    requestQueue.addAll(requests);
                }
            }
        }
    }

    /**
     * Adapts an advert for AdLoader: the advert's content is the image URL and the drawable is
     * passed back with its advert; a null drawable counts as a failed image.
     */
    public static class AdImageTarget extends DrawableTarget {
        public final Advert ad;
        public final AdCallback listener;
        public final int width;
        public final int height;

        public AdImageTarget(Advert ad, AdCallback listener, int width, int height) {
            this.ad = ad;
            this.listener = listener;
            this.width = width;
            this.height = height;
        }

        @Override
        public String getUrl() {
            return ad.getContent();
        }

        @Override
        public void onLoaded(Drawable drawable) {
            listener.onLoaded(ad, drawable);
        }
    }

    /**
     * A snapshot of the builder that is fixed except for callback and fallbackDownloader, which
     * cancelling clears, and requestCount, which notifyResult increments.
     */
    public static class AdRequest {
        public final String asId;
        public final boolean useCache;
        public Callback2 callback;
        public AdLoader fallbackDownloader;
        public final int width;
        public final int height;
        public final boolean waitingForNetwork;
        public final Map extras;
        public final String tag;
        public final boolean ignoreCache;
        public final boolean cacheDisabled;

        public AdRequest(AdRequestBuilder builder) {
            asId = AdRequestBuilder.getAsId(builder);
            callback = AdRequestBuilder.getCallback(builder);
            // An empty extras map becomes null, so sendRequest adds no extra parameters.
            extras = AdRequestBuilder.getExtras(builder) != null && AdRequestBuilder.getExtras(builder).size() > 0
                    ? Collections.unmodifiableMap(AdRequestBuilder.getExtras(builder)) : null;
            tag = AdRequestBuilder.getTag(builder);
            useCache = AdRequestBuilder.isUseCache(builder);
            fallbackDownloader = AdRequestBuilder.getFallbackDownloader(builder);
            width = AdRequestBuilder.getWidth(builder);
            height = AdRequestBuilder.getHeight(builder);
            waitingForNetwork = AdRequestBuilder.isWaitingForNetwork(builder);
            ignoreCache = builder.ignoreCache;
            cacheDisabled = AdRequestBuilder.isCacheDisabled(builder);
        }

        private static Map getExtras(AdRequest ar) {
            return ar.extras;
        }

        private static Callback2 getCallback(AdRequest ar) {
            return ar.callback;
        }

        private static boolean isUseCache(AdRequest ar) {
            return ar.useCache;
        }

        private static AdLoader getFallbackDownloader(AdRequest ar) {
            return ar.fallbackDownloader;
        }

        private static int getWidth(AdRequest ar) {
            return ar.width;
        }

        private static int getHeight(AdRequest ar) {
            return ar.height;
        }

        /**
         * Counts deliveries made through notifyResult; it limits network waiting to the first
         * delivery.
         */
        public int requestCount;

        private static int getRequestCount(AdRequest ar) {
            return ar.requestCount;
        }

        private static int incrementRequestCount(AdRequest ar) {
            // Returns the value before the increment; notifyResult ignores it.
            return ar.requestCount++;
        }

        private static boolean isWaitingForNetwork(AdRequest ar) {
            return ar.waitingForNetwork;
        }

        private static String getTag(AdRequest ar) {
            return ar.tag;
        }

        private static boolean isCacheDisabled(AdRequest ar) {
            return ar.cacheDisabled;
        }

        /**
         * Nulling both fields is what cancellation consists of; later deliveries check the
         * callback and stop.
         */
        public final synchronized void clearCallbacks() {
            callback = null;
            fallbackDownloader = null;
        }

        private static void cancelRequest(AdRequest ar) {
            ar.clearCallbacks();
        }

        private static String getAsId(AdRequest ar) {
            return ar.asId;
        }

        private static boolean isIgnoreCache(AdRequest ar) {
            return ar.ignoreCache;
        }

        @Override
        public String toString() {
            return "AdRequest{" +
                    "asId='" + asId + '\'' +
                    ", tag='" + tag + '\'' +
                    ", mWaitingForNetworkAvailable=" + waitingForNetwork +
                    ", mRequestCount=" + requestCount +
                    '}';
        }

        /**
         * Only callback, tag and useCache have setters; the other fields keep their defaults
         * unless assigned directly.
         */
        public static class AdRequestBuilder {
            public boolean useCache = true;
            public final String asId;
            public Callback2 callback;
            public AdLoader fallbackDownloader;
            public boolean ignoreCache;
            public int width;
            public int height;
            public boolean cacheDisabled = false;
            public boolean waitingForNetwork;
            public Map extras;
            public String tag;

            public AdRequestBuilder(String asId) {
                this.asId = asId;
            }

            private static String getAsId(AdRequestBuilder adRequestBuilder) {
                return adRequestBuilder.asId;
            }

            private static Callback2 getCallback(AdRequestBuilder adRequestBuilder) {
                return adRequestBuilder.callback;
            }

            private static Map getExtras(AdRequestBuilder adRequestBuilder) {
                return adRequestBuilder.extras;
            }

            private static String getTag(AdRequestBuilder adRequestBuilder) {
                return adRequestBuilder.tag;
            }

            private static boolean isUseCache(AdRequestBuilder adRequestBuilder) {
                return adRequestBuilder.useCache;
            }

            private static AdLoader getFallbackDownloader(AdRequestBuilder adRequestBuilder) {
                return adRequestBuilder.fallbackDownloader;
            }

            private static int getWidth(AdRequestBuilder adRequestBuilder) {
                return adRequestBuilder.width;
            }

            private static int getHeight(AdRequestBuilder adRequestBuilder) {
                return adRequestBuilder.height;
            }

            private static boolean isWaitingForNetwork(AdRequestBuilder adRequestBuilder) {
                return adRequestBuilder.waitingForNetwork;
            }

            private static boolean isCacheDisabled(AdRequestBuilder adRequestBuilder) {
                return adRequestBuilder.cacheDisabled;
            }


            public AdRequestBuilder setCallback(Callback2 callback) {
                this.callback = callback;
                return this;
            }


            public AdRequestBuilder setTag(String tag) {
                // The prefix is added here. cancelAdRequest adds it again before matching the
                // queued and the executor's requests.
                this.tag = "Advertisement_Request_" + tag;
                return this;
            }


            /**
             * Same as calling enqueueAdRequest on the given manager, which snapshots this builder.
             */
            public void enqueue(AdManager am) {
                am.enqueueAdRequest(this);
            }


            public AdRequestBuilder setUseCache(boolean useCache) {
                this.useCache = useCache;
                return this;
            }
        }
    }

    /**
     * Passed to AdLoader.download to fetch a file by URL; onFileDownloaded receives the local
     * file.
     */
    public static abstract class FileDownloadCallback implements Urlable {
        public final int retryCount;
        public String url;
        public final int timeout;

        /**
         * Timeout and retry count are left at 0, so the loader's own defaults apply.
         */
        public FileDownloadCallback(String url) {
            this(url, 0, 0);
        }

        public FileDownloadCallback(String url, int timeout, int retryCount) {
            this.url = url;
            this.retryCount = retryCount;
            this.timeout = timeout;
        }

        @Override
        public String getUrl() {
            return url;
        }

        public abstract void onFileDownloaded(File path);
    }

    public static abstract class DrawableTarget implements Urlable {
        public abstract void onLoaded(Drawable drawable);
    }

    /**
     * Device fields and screen orientation are captured when the object is created, and the
     * coordinates default to the text 0.
     */
    public static class StatisticsRequest {
        public String adId;
        public String asId;
        public String time;
        public String touch;
        public String show;
        public String jump;
        public String showType;
        public String xgps = "0";
        public String deviceId = DeviceInfo.getDeviceId();
        public String ygps = "0";
        public String oemId = DeviceInfo.getOemId();
        public String channType;
        public String platForm = Build.MODEL;
        public String supdCode = Build.BRAND;
        public String screen = String.valueOf(AppUtils.getContext().getResources().getConfiguration().orientation);

        public StatisticsRequest() {
        }

        /**
         * The TreeMap makes the keys of each written line come out in sorted order.
         */
        public JSONObject toJson() {
            Map jsonMap = new TreeMap<>();
            jsonMap.put("adId", adId);
            jsonMap.put("asId", asId);
            jsonMap.put("deviceId", deviceId);
            jsonMap.put("jump", jump);
            jsonMap.put("oemId", oemId);
            jsonMap.put("platForm", platForm);
            jsonMap.put("show", show);
            jsonMap.put("showType", showType);
            jsonMap.put("touch", touch);
            jsonMap.put("xgps", xgps);
            jsonMap.put("ygps", ygps);
            jsonMap.put("supdCode", supdCode);
            jsonMap.put("screen", screen);
            jsonMap.put("channType", channType);
            jsonMap.put("time", time);
            return new JSONObject(jsonMap);
        }

        @Override
        public String toString() {
            return "StatisticsRequest{" +
                    "adId='" + adId + '\'' +
                    ", asId='" + asId + '\'' +
                    '}';
        }

        /**
         * After a successful build, enabled turns every setter into a no-op, so the returned
         * request cannot be changed through the builder; building again returns the same object.
         */
        public static class StatisticsRequestBuilder {
            public boolean enabled = true;
            public StatisticsRequest request = new StatisticsRequest();

            /**
             * Static bridge used by enqueueStatisticsRequest; it only calls build.
             */
            private static StatisticsRequest buildRequest(final StatisticsRequestBuilder builder, AdManager adManager) {
                return builder.build(adManager);
            }

            public StatisticsRequestBuilder setAdId(String adId) {
                if (enabled) {
                    request.adId = adId;
                }
                return this;
            }

            public StatisticsRequestBuilder setAsId(String asId) {
                if (enabled) {
                    request.asId = asId;
                }
                return this;
            }

            /**
             * Returns null when any required field is empty; channType and both ids have no
             * default, so they must be set.
             */
            public final StatisticsRequest build(AdManager am) {
                if (TextUtils.isEmpty(request.adId)
                        || TextUtils.isEmpty(request.asId)
                        || TextUtils.isEmpty(request.deviceId)
                        || TextUtils.isEmpty(request.oemId)
                        || TextUtils.isEmpty(request.platForm)
                        || TextUtils.isEmpty(request.xgps)
                        || TextUtils.isEmpty(request.ygps)
                        || TextUtils.isEmpty(request.supdCode)
                        || TextUtils.isEmpty(request.screen)
                        || TextUtils.isEmpty(request.channType)
                ) {
                    //非法统计对象
                    return null;
                }
                // A time already set is kept. Otherwise it takes the location time from the cached
                // provider, or the current time when there is none, formatted as fourteen digits
                // from year down to second.
                if (request.time == null) {
                    // Reads the cached field directly, so the location is used only after
                    // getLocationProvider has returned a provider once.
                    LocationProvider2 loader = am.config.loader;
                    long timeMillis = 0;
                    if (loader != null) {
                        Location location = loader.getLocation();
                        if (location != null) {
                            timeMillis = location.getTime();
                        }
                    }
                    if (timeMillis == 0) {
                        timeMillis = System.currentTimeMillis();
                    }
                    if (timeMillis != 0) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                        request.time = format.format(timeMillis);
                    }
                }
                enabled = false;
                return request;
            }

            public StatisticsRequestBuilder setChannelType(String channelType) {
                if (enabled) {
                    request.channType = channelType;
                }
                return this;
            }

            public StatisticsRequestBuilder setJump(String jump) {
                if (enabled) {
                    request.jump = jump;
                }
                return this;
            }

            public StatisticsRequestBuilder setShow(String show) {
                if (enabled) {
                    request.show = show;
                }
                return this;
            }

            public StatisticsRequestBuilder setTouch(String touch) {
                if (enabled) {
                    request.touch = touch;
                }
                return this;
            }

            public StatisticsRequestBuilder setXgps(String xgps) {
                if (enabled) {
                    request.xgps = xgps;
                }
                return this;
            }

            public StatisticsRequestBuilder setYgps(String ygps) {
                if (enabled) {
                    request.ygps = ygps;
                }
                return this;
            }
        }

    }

    public interface Urlable {
        String getUrl();
    }

    /**
     * Stored per ad space; loadNextAd reads it to suppress that space until closeTime seconds have
     * passed.
     */
    public void saveUserCloseTime(String asId) {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.log("AdMgr", "saveUserCloseTime关闭时间：%s", currentTimeMillis);
        FeatureSwitchUtils.putLong(AppUtils.getContext(), "userCloseTime" + asId, currentTimeMillis);
    }

    /**
     * A builder that fails validation is logged and dropped; nothing is queued.
     */
    public void enqueueStatisticsRequest(StatisticsRequest.StatisticsRequestBuilder builder) {
        if (builder == null) {
            return;
        }
        StatisticsRequest statisticsRequest = StatisticsRequest.StatisticsRequestBuilder.buildRequest(builder, this);
        if (statisticsRequest != null) {
            statisticsQueue.add(statisticsRequest);
        } else {
            LogUtils.log("AdMgr", "statistics request parameter illegal.");
        }
    }
}
