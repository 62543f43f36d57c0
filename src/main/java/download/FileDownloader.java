/*
 * Downloads a URL into a file on one background worker and resumes from a "_bak" temp file by
 * sending a Range header. download submits a DownloadTask only when no task is pending. cancel
 * sets paused and interrupts the worker, and the task then reports onPause instead of onError. The
 * task's finally block calls finishTask, which clears task so the next download is accepted. A
 * successful download renames the temp file to the target.
 */
package download;

import android.text.TextUtils;

import com.quamedex.bases.net.download.HttpException;
import com.quamedex.bases.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// 下载类
public class FileDownloader implements Downloader2 {

    /**
     * onStart is called on the caller's thread inside the lock; every other callback comes from
     * the worker thread.
     */
    private DownloadListener listener;//回调监听
    private ThreadPoolExecutor executor;
    /**
     * Non-null from submission until the task's finally block runs; while it is set, download
     * calls are ignored.
     */
    private Future task;
    /**
     * Set by cancel so the exception caused by the interruption is reported as a pause.
     */
    private boolean paused;

    @Override
    public void download(String url, File targetFile) {
        synchronized (this) {
            // A second download while one is pending is silently dropped, even for a different
            // URL.
            if (task == null) {
                task = getExecutor().submit(new DownloadTask(url, targetFile));
                if (listener != null) {
                    listener.onStart();
                }
                paused = false;
            }
        }
    }

    @Override
    public synchronized void cancel() {
        if (task != null) {
            paused = true;
            // Passing true interrupts the worker thread, which the read loop checks after every
            // buffer.
            boolean b = task.cancel(true);
            LogUtils.debug("CommonDownloader", "取消任务 remove = %s", b);
            // 这里不清空 task，工作线程结束后会自行清空
        }
    }

    /**
     * Only called inside download's synchronized block, so lazy creation happens once. One thread
     * at most. Because core threads may time out too, the worker ends after 60 s without work and
     * is recreated on the next submit.
     */
    private ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            //定时回收的线程池
            executor = new ThreadPoolExecutor(1, 1,
                    60 * 1000, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r);
                            thread.setName("downloadWorker");
                            LogUtils.error("CommonDownloader", "create downloadWorker thread, name = %s", thread.getName());
                            return thread;
                        }
                    });
            //核心线程也抛弃
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    private class DownloadTask implements Callable<Void> {

        private String url;//文件的下载路径
        private File tempFile;//下载的临时文件
        private File target;//目标文件
        private long totalLength;//总长度
        private HttpURLConnection connection;

        public DownloadTask(String url, File target) {
            this.target = target;
            this.url = url;
        }

        @Override
        public Void call() {
            try {
                initTempFile();
                URL url = new URL(this.url);
                //URL 没有实现 URLConnection http协议是由这个特定类实现的
                connection = (HttpURLConnection) url.openConnection();
                // Asks for the bytes after what the temp file already holds: 4096 bytes on disk
                // sends "bytes=4096-", and a missing or empty temp file sends "bytes=0-".
                connection.setRequestProperty("RANGE", "bytes=" + tempFile.length() + "-");//跳至要下载的字节 设置请求头
                configureConnection();
                connection.connect();//http协议 握手 不会发送body体
                int code = connection.getResponseCode();
                // Any status outside 200–299 becomes an HttpException, which is handled by the
                // catch below like an I/O failure.
                if (!(code >= 200 && code < 300)) {
                    connection.disconnect();
                    throw new HttpException(code, connection.getResponseMessage());
                }
                // Total size is the number after the last '/', e.g. "bytes 4096-9999/10000" gives
                // 10000; an answer without a range carries the whole file, so its length is the total.
                String contentRange = connection.getHeaderField("Content-Range");
                // getContentLength gives -1 when the length is unknown, so totalLength can be -1.
                totalLength = contentRange != null
                        ? Long.parseLong(contentRange.substring(contentRange.lastIndexOf("/") + 1))
                        : connection.getContentLength();

                // If the target already holds totalLength bytes, the body is not read and
                // completion is reported at once.
                if (isDownloadComplete()) {
                    connection.disconnect();
                    connection = null;
                    if (listener != null) {
                        listener.onComplete(target);
                    }
                    return null;//代表100%下载完成
                }
                FileOutputStream fos;
                String ranges = connection.getHeaderField("Accept-Ranges");
                // Unless the server answers with partial content or byte-range support, it sends the
                // whole file, so the temp file restarts from zero instead of being appended to.
                if (code != HttpURLConnection.HTTP_PARTIAL && (TextUtils.isEmpty(ranges) || !ranges.startsWith("bytes"))) {
                    tempFile.delete();//删除临时文件 不支持断点续传
                    fos = new FileOutputStream(tempFile, false);
                } else {
                    //支持断点续传
                    fos = new FileOutputStream(tempFile, true);//尾部追加
                }

                // Counts from the bytes already in the temp file, so resumed progress starts where
                // the last run stopped; after a restart it is 0.
                long currentLength = tempFile.length();
                InputStream is = connection.getInputStream();

                byte[] buffer = new byte[8192];//8k
                int len = 0;
                long start = System.currentTimeMillis();//上次进度回调的时间
                while ((len = is.read(buffer)) != -1) {
                    // The IOException sends control to the catch, where paused turns it into
                    // onPause.
                    if (Thread.currentThread().isInterrupted()) {
                        fos.close();
                        connection.disconnect();
                        throw new IOException("download cancelled");
                    }
                    fos.write(buffer, 0, len);
                    currentLength += len;
                    long now = System.currentTimeMillis();
                    // Progress is sent at most about once per 50 ms; the call after the loop
                    // always reports the final count.
                    if (now - start > 50) {
                        if (listener != null) {
                            listener.onProgress(currentLength, totalLength);
                        }
                        start = now;
                    }
                }
                if (listener != null) {
                    listener.onProgress(currentLength, totalLength);
                }
                connection.disconnect();
                fos.close();
                connection = null;
                // Only reached when the whole body was read without error; the temp file then
                // becomes the target.
                commit();
            } catch (IOException | HttpException e) {
                e.printStackTrace();
                if (listener != null) {
                    // paused is true only when cancel was called, which separates a user cancel
                    // from a network or HTTP failure.
                    if (paused) {
                        listener.onPause();
                    } else {
                        listener.onError(e);
                    }
                }
            } finally {
                // Runs after success or any error so the next download call is accepted.
                finishTask();
            }
            return null;
        }

        private boolean isDownloadComplete() {
            // For example, a 10000-byte target with totalLength 10000 counts as complete; a total
            // of 0 or -1 never does.
            return target.length() == totalLength && totalLength > 0;
        }

        private void initTempFile() {//初始化下载的临时文件
            // The temp path is the target path plus "_bak", for example "/data/a.apk" gives
            // "/data/a.apk_bak", so a later download of the same target resumes from it.
            tempFile = new File(String.format("%s_bak", target.getAbsolutePath()));
        }

        private void commit() {
            // The old target is removed first so the rename is not blocked by an existing file.
            target.delete();//删除目标文件
            tempFile.renameTo(target);//临时文件改名为目标文件名
            if (listener != null) {
                listener.onComplete(target);
            }
        }

        /**
         * Only the connect timeout is set here, to 10 s.
         */
        private void configureConnection() throws ProtocolException {
            connection.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
            //设置http的请求方式 协议要求 方法均为大写
            connection.setRequestMethod("GET");
            //连接超时时间
            connection.setConnectTimeout(10_000);
        }

    }

    /**
     * Takes the same lock as download and cancel, so clearing task cannot interleave with a new
     * submission.
     */
    private synchronized void finishTask() {
        task = null;
    }

    /**
     * Not synchronized; set it before calling download so onStart and the worker see it.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

}
