/*
 * Buffers statistics events as JSON lines in files and uploads them to the server in
 * gzip-compressed batches. Callers queue a StatisticsRequest through addRecord or enqueueRequest,
 * which lazily create one shared queue and one background writer thread. The thread appends each
 * request as a line to a timestamped .df file in the stat cache directory and switches to a new
 * file after 30 lines. That switch, or a call to reportPending, lists the finished non-empty .df
 * files, groups their records into batches that close once the count passes 1000, and POSTs each
 * batch. The shared uploading flag stops rotation and reportPending from starting a report while a
 * request is in flight, and a server code of "0" deletes the uploaded files.
 */
package cn.mellator.integral.utils;

import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import ads.action.AdManager;
import ads.action.AdParser;
import ads.action.AdUtils;
import app.http.Callback2;
import app.http.JsonRequestBody;
import app.http.Request2;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.DeviceInfo;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsReporter {

    /**
     * Single shared reporter, created on the first getInstance call.
     */
    public static StatisticsReporter instance;
    /**
     * Set just before an upload request is built and cleared in both of its callbacks;
     * reportPending and file rotation start no report while it is true.
     */
    public boolean uploading = false;

    /**
     * Links enqueueRequest, the producer, to the writer thread, the only consumer; it is created
     * on the first enqueue and holds StatisticsRequest objects.
     */
    public volatile LinkedBlockingQueue requestQueue;
    /**
     * Started on the first enqueue; reportPending reads its currentFile so that the file still
     * being written is not uploaded.
     */
    public volatile StatisticsWriterThread writerThread;

    public static StatisticsReporter getInstance() {
        if (null == instance) {
            synchronized (StatisticsReporter.class) {
                if (null == instance) {
                    instance = new StatisticsReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the .df record files; openWriter creates the folder if it is missing.
     */
    public final File getStatDir() {
        return new File(AppUtils.getContext().getExternalCacheDir(), "stat");
    }

    public void addRecord(int typeCode) {
        enqueueRequest(typeCode, null);
    }

    /**
     * Queue and thread creation each use double-checked locking, so concurrent first callers share
     * one queue and start one writer thread; the request is queued before the thread starts and is
     * taken once it runs.
     */
    public void enqueueRequest(int typeCode, String remarks) {
        if (null == requestQueue) {
            synchronized (StatisticsReporter.class) {
                if (null == requestQueue) {
                    requestQueue = new LinkedBlockingQueue();
                }
            }
        }

        StatisticsRequest request = new StatisticsRequest(typeCode, remarks);
        if (LogUtils.enabled) {
            LogUtils.log("Statistician", "add StatisticsRequest(%s)", request);
        }
        requestQueue.add(request);

        if (null == writerThread) {
            synchronized (StatisticsWriterThread.class) {
                if (null == writerThread) {
                    writerThread = new StatisticsWriterThread(requestQueue);
                    writerThread.start();
                }
            }
        }
    }

    /**
     * Returns false and does nothing while an upload is in flight; otherwise starts a report and
     * returns true, even when there are no files, in which case the callback gets
     * onUploadResult(false, false).
     */
    public boolean reportPending(ReportCallback callback) {
        if (!uploading) {
            if (null != writerThread) {
                reportRecordFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // This filter decides which .df files may be reported or deleted. The
                        // writer's open file is still being written, so it is spared.
                        return writerThread.currentFile == null || !writerThread.currentFile.equals(pathname);
                    }
                }, callback);
            } else {
                // Without a writer thread no file is open for writing, so every .df file may be
                // reported.
                reportRecordFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return true;
                    }
                }, callback);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the caller's thread; with a null filter all non-empty .df files are reported and
     * empty ones are left in place.
     */
    public final void reportRecordFiles(FileFilter filter, final ReportCallback callback) {
        List<File> recordFileList;

        // Non-empty record files accepted by the filter are reported; empty ones accepted by the filter are deleted.
        File[] recordFiles = getStatDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().endsWith(".df")) {
                    if (pathname.length() > 0) {
                        return filter == null || filter.accept(pathname);
                    } else if (filter != null && filter.accept(pathname)) {
                        LogUtils.log("Statistician", "clear invalid record file. fileName = %s, deleteResult = %s", pathname.getName(), pathname.delete());
                    }
                }

                // Entries that are not .df files, or empty files, are left out of the listing.
                return false;
            }
        });

        // listFiles returns null when the directory is missing or unreadable; that case and an
        // empty listing both produce an empty batch.
        if (null != recordFiles && recordFiles.length > 0) {
            LogUtils.log("Statistician", "found %s integral statistics records.", recordFiles.length);
            recordFileList = Arrays.asList(recordFiles);
        } else {
            LogUtils.log("Statistician", "not found integral statistics record.");
            recordFileList = Collections.emptyList();
        }

        reportBatches(recordFileList, callback);
    }

    /**
     * Builds one batch from the front of the list and hands the rest to a recursive call. Example:
     * files of 600, 500 and 200 records give 1100 after the second file with one file left, so the
     * batch for the third file is uploaded first, then this call sends 1100 records. An exception
     * here is only printed.
     */
    public final void reportBatches(List<File> recordFileList, final ReportCallback callback) {
        try {
            LogUtils.log("Statistician", "report %s record files.", recordFileList.size());
            final List<File> filesToUpload = new ArrayList<>();
            final JSONArray jsonArray = new JSONArray();
            // Every record in every batch is stamped with this MAC.
            String mac = DeviceInfo.getMac();

            int fileCount = recordFileList.size();
            for (int i = 0; i < fileCount; i++) {
                File recordFile = recordFileList.get(i);
                readRecordsInto(mac, jsonArray, recordFile);
                // The file is marked for deletion even if none of its lines parsed.
                filesToUpload.add(recordFile);

                // Once more than 1000 records are collected, the remaining files go into a separate upload.
                if (jsonArray.length() > 1000 && i < fileCount - 1) {
                    LogUtils.log("Statistician", "统计数量达到上限 分开上报 当前第 %s 个文件。", i);
                    // The check i < fileCount - 1 avoids a recursive call with an empty list when
                    // the limit is passed on the last file.
                    reportBatches(recordFileList.subList(i + 1, recordFileList.size()), callback);
                    break;
                }
            }

            // The callback sees the batch before it is compressed and sent.
            if (null != callback) {
                callback.onFilesReported(mac, jsonArray);
            }

            uploadRecords(filesToUpload, jsonArray, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one JSON object per line to the shared array. A line that fails to parse is skipped,
     * and an unreadable file adds nothing, but reportBatches still deletes it after a successful
     * upload.
     */
    public final void readRecordsInto(String mac, JSONArray jsonArray, File file) {
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new FileReader(file));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                try {
                    JSONObject jsonObject = new JSONObject(line);

                    // Replaces any mac value already stored in the line.
                    jsonObject.put("mac", mac);
                    jsonArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AdUtils.closeQuietly(bufferedReader);
        }
    }

    /**
     * Sends one batch as gzip-compressed JSON under deviceOperateItemList. An empty array sends
     * nothing, leaves uploading untouched and reports onUploadResult(false, false).
     */
    public final void uploadRecords(final List<File> files, JSONArray jsonArray, final ReportCallback callback) throws IOException {
        LogUtils.log("Statistician", "integral statistics report. found %s statistics records.", jsonArray.length());

        if (jsonArray.length() > 0) {
            Map params = new HashMap<>();
            String data = jsonArray.toString();
            Object bytesCompressed = AdUtils.gzipCompress(data);
            params.put("deviceOperateItemList", bytesCompressed);

            // Setting the flag before the request runs means a rotation or reportPending call in
            // the meantime starts no second report.
            synchronized (AdManager.class) {
                uploading = true;
            }

            // setCallbackOnMainThread(false) asks for the callbacks off the main thread, which is
            // where onSuccess copies and deletes files.
            Request2 request2 = new Request2.Builder().setUrl(ApiUrls.statisticsCountUrl).setCallbackOnMainThread(false).setMethod("POST").setRequestBody(new JsonRequestBody(params)).setCallback(new Callback2<String>() {
                @Override
                public void onSuccess(String t) {
                    LogUtils.log("Statistician", "上报积分统计结果返回 %s", t);
                    boolean successFlag = false;

                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // getString throws when code is missing; the catch then counts the upload
                        // as failed and keeps the files.
                        String code = jsonObject.getString("code");
                        successFlag = TextUtils.equals(code, "0");
                        if (successFlag) {
                            if (null != files) {
                                // When an IntegralApp folder exists, uploaded files are copied
                                // into integralStatData at the storage root before deletion. If
                                // storage is no longer mounted at the inner check, nothing is
                                // copied or deleted, and the files are reported again later.
                                if (hasIntegralDirectory()) {
                                    if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
                                        File extraStorageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "integralStatData");
                                        if (!extraStorageFile.exists()) {
                                            extraStorageFile.mkdirs();
                                        }
                                        for (File file : files) {
                                            IntegralUtils.copyFile(file, new File(extraStorageFile, file.getName()));
                                            // If copyFile throws, the loop stops, the remaining
                                            // files stay for a later report and success is
                                            // reported as false.
                                            file.delete();
                                        }
                                    }
                                } else {
                                    for (File file : files) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        successFlag = false;
                    }

                    // Cleared after a parse failure as well, so the next report can start.
                    synchronized (AdManager.class) {
                        uploading = false;
                    }

                    if (null != callback) {
                        // done is true because a request was sent; success reflects the server
                        // code.
                        callback.onUploadResult(true, successFlag);
                    }
                }

                @Override
                public void onError(Exception e) {
                    LogUtils.log("Statistician", "上报积分统计错误 %s", e.getMessage());

                    synchronized (AdManager.class) {
                        uploading = false;
                    }

                    if (null != callback) {
                        callback.onUploadResult(true, false);
                    }
                }
            }).build();

            request2.execute();
        } else {
            LogUtils.log("Statistician", "current has no stat records.");
            if (null != callback) {
                callback.onUploadResult(false, false);
            }
        }
    }


    /**
     * The only consumer of the request queue. It keeps one FileWriter, writer, open on
     * currentFile, writes requests in bursts and flushes after each burst. mLineCounter tracks the
     * lines in currentFile and triggers rotation.
     */
    public class StatisticsWriterThread extends Thread {

        /**
         * Lines per cache file before a new file is started.
         */
        private static final int MAX_RECORD_LINES = 30;

        public BlockingQueue requestQueue;
        public FileWriter writer;
        /**
         * Set to 0 for a new file and recounted from disk when an existing file is reopened.
         */
        public int mLineCounter = 0;
        public File currentFile;

        public StatisticsWriterThread(BlockingQueue requestQueue) {
            setName("IntegralStatisticsThread");
            this.requestQueue = requestQueue;
        }

        @Override
        public void run() {
            // Background priority keeps these disk writes from competing with foreground work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                currentFile = newCacheFile();
                writer = openWriter(currentFile);
                // An IOException from opening the first file ends run before this loop starts.
                while (true) {
                    try {
                        // Reads the writer field on each pass, so a rotation done inside
                        // processNext applies to the next request.
                        processNext(writer);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * A new file starts the count at 0. An existing file is opened for appending and its lines
         * are recounted, so rotation still happens once the file holds 30 lines in total.
         */
        public final FileWriter openWriter(File file) throws IOException {
            LogUtils.log("Statistician", "try init new cache file(%s)", file.getName());

            if (!file.exists()) {
                File parentFolder = file.getParentFile();
                if (!parentFolder.exists()) {
                    parentFolder.mkdirs();
                }

                file.createNewFile();
                mLineCounter = 0;
            } else {
                try {
                    if (file.length() > 0) {
                        FileReader fileReader = new FileReader(file);
                        LineNumberReader lineNumberReader = new LineNumberReader(fileReader);
                        int lineCounter = 0;
                        while (lineNumberReader.readLine() != null) {
                            lineCounter++;
                        }
                        mLineCounter = lineCounter;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log("Statistician", "line count occur error(%s).", e);
                }
            }

            return new FileWriter(file, true);
        }

        /**
         * Blocks on take until a request arrives; writeRequest may then write more requests before
         * returning. The flush goes to the writer field, which after a rotation is the new file's
         * writer; the old writer has already been flushed and closed.
         */
        public final void processNext(FileWriter currentWriter) throws InterruptedException {
            StatisticsRequest integralStatisticsRequest = (StatisticsRequest) requestQueue.take();
            writeRequest(integralStatisticsRequest, currentWriter);
            boolean flush;
            try {
                writer.flush();
                flush = true;
            } catch (IOException e) {
                e.printStackTrace();
                flush = false;
            }

            LogUtils.log("Statistician", "no integralStatisticsRequest. flush = %s", flush);
        }

        /**
         * Each call writes one line, then either rotates or tries to take another request and
         * calls itself again. A burst ends when the file rotates or the queue stays empty through
         * a 3-second wait, so the recursion goes no deeper than one file's remaining lines.
         */
        public final void writeRequest(StatisticsRequest integralStatisticsRequest, FileWriter currentWriter) {
            if (LogUtils.enabled) {
                LogUtils.log("Statistician", "process integralStatisticsRequest(%s)", integralStatisticsRequest);
            }

            // LinkedBlockingQueue holds no nulls, so this only matters for direct calls.
            if (null == integralStatisticsRequest) {
                return;
            }

            JSONObject requestJsonObject = integralStatisticsRequest.toJson();

            try {
                currentWriter.write(requestJsonObject.toString());
                currentWriter.write("\r\n");
                // The line is not counted when either write throws.
                mLineCounter++;
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A full cache file is rotated and, when the network is connected, the finished files are reported.
            if (mLineCounter >= MAX_RECORD_LINES) {
                boolean initResult;
                final File file = newCacheFile();
                try {
                    writer = openWriter(file);
                    initResult = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    initResult = false;
                }

                LogUtils.log("Statistician", "mLineCounter(%s) more than max lines(%s). try use new writer. result = %s", mLineCounter, MAX_RECORD_LINES, initResult);

                // If the new file cannot be opened, the old writer is kept and the old file grows
                // past 30 lines.
                if (!initResult) {
                    writer = currentWriter;
                } else {
                    currentFile = file;

                    try {
                        // Flushed here because processNext flushes only the new writer.
                        currentWriter.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    boolean closeResult = AdUtils.closeQuietly(currentWriter);
                    if (!closeResult) {
                        LogUtils.logError("StatisticsReporter", "关闭上一个流发生错误");
                    }

                    // Reports every finished file except the one just opened, including the file
                    // just closed; it runs on this writer thread with no callback.
                    if (!uploading && NetworkChangeMonitor.isNetworkConnected(AppUtils.getContext())) {
                        reportRecordFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return !file.equals(pathname);
                            }
                        }, null);
                    }
                }
            } else {
                // Below the limit, a waiting request is taken at once or after one 3-second wait,
                // so writes are grouped before the flush in processNext.
                StatisticsRequest statisticsRequest = (StatisticsRequest) requestQueue.poll();
                if (null == statisticsRequest) {
                    try {
                        LogUtils.log("Statistician", "integral statistics thread waiting 3s. %s lines.", mLineCounter);
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    statisticsRequest = (StatisticsRequest) requestQueue.poll();
                }
                if (null != statisticsRequest) {
                    LogUtils.log("Statistician", "continue process integralStatisticsRequest(%s).", statisticsRequest);
                    writeRequest(statisticsRequest, currentWriter);
                }
            }
        }

        /**
         * The .df suffix is what reportRecordFiles looks for when it lists files to upload.
         */
        public final File newCacheFile() {
            return new File(getStatDir().getAbsolutePath(), AdParser.currentTimestamp() + ".df");
        }
    }

    /**
     * One event with a type code, optional remarks and a creation timestamp; toJson turns it into
     * the line stored in a .df file.
     */
    public static class StatisticsRequest {
        public final int statisticsTypeCode;
        public final String remarks;
        public final String timestamp;

        public StatisticsRequest(int typeCode, String remarks) {
            this.statisticsTypeCode = typeCode;
            this.remarks = remarks;
            // The timestamp is taken when the request is created, not when it is written to disk.
            this.timestamp = IntegralUtils.getCurrentTimestamp();
        }

        // Every declared field becomes a JSON entry keyed by its field name.
        public JSONObject toJson() {
            // A TreeMap orders the JSON keys alphabetically by field name: remarks,
            // statisticsTypeCode, timestamp.
            Map<String, Object> map = new TreeMap<>();
            // A field that cannot be read is printed and left out of the JSON.
            for (Field declaredField : getClass().getDeclaredFields()) {
                try {
                    map.put(declaredField.getName(), declaredField.get(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return new JSONObject(map);
        }

        @Override
        public String toString() {
            // The timestamp is left out of the log text.
            return "IntegralStatisticsRequest{" +
                    "remarks='" + remarks + '\'' +
                    ", statisticsTypeCode='" + statisticsTypeCode + '\'' +
                    '}';
        }
    }

    /**
     * IntegralApp.hasIntegralDirectory's check: external storage is mounted and holds an
     * "IntegralApp" folder at its root.
     */
    private static boolean hasIntegralDirectory() {
        return TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())
                && new File(Environment.getExternalStorageDirectory(), "IntegralApp").exists();
    }

    /**
     * Optional listener passed to reportPending. onFilesReported runs on the thread that starts
     * the report, once per batch, and onUploadResult runs once for each batch that reaches
     * uploadRecords.
     */
    public interface ReportCallback {

        /**
         * Receives the MAC and the batch's records before upload; the array is empty when no
         * records were found.
         */
        void onFilesReported(String mac, JSONArray jsonArray);

        /**
         * done is false only when the batch was empty and nothing was sent. success is true only
         * when the server returned code "0" and the file handling threw nothing.
         */
        void onUploadResult(boolean done, boolean success);
    }
}
