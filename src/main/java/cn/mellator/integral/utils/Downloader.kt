/*
 * Downloads files over HTTP by splitting each one into byte ranges that parallel threads fetch and
 * write into the target file. addDownload queues one controller thread per target file, and
 * start() launches it. That thread probes the length with a plain GET, trims the local file, and
 * starts DownloadSubThreads, each writing its Range response at its own offset. Each file has a
 * DownloadHandler on the main looper that counts finished sub-threads, gathers their errors and
 * turns events into OnDownloadListener callbacks. Settings such as threadCount and isOverwrite are
 * shared fields that a controller reads when it runs, not when its download was added.
 */
package cn.mellator.integral.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.quamedex.bases.utils.LogUtils
import java.io.File
import java.io.RandomAccessFile
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashSet
import kotlin.concurrent.thread

/**
 * 下载工具
 * 支持多线程断点续传
 * 想要实现断点续传的的核心是利用[HttpURLConnection]的请求头来设置下载开始和结束的位置
 * 也就是`Range`这个字段
 */
class Downloader {

    companion object {
        private const val TAG = "Downloader"

        private const val DOWNLOAD_FAILED = -1

        private const val DOWNLOAD_COMPLETE = 0

        private const val DOWNLOAD_PROGRESS = 1

        private const val DOWNLOAD_PREPARE = 2

        private var instance: Downloader? = null

        /**
         * The lock is on the companion, so concurrent first calls still create a single shared
         * instance.
         */
        @Synchronized
        fun get(): Downloader {
            if (instance == null) {
                instance = Downloader()
            }
            return instance!!
        }
    }

    //当前所有正在下载的文件
    private val downloadingFiles = LinkedHashSet<File>()

    //下载的所有线程
    private val downloadingThread = LinkedHashSet<Thread>()

    internal var isOverwrite = false

    internal var connectTimeout = 3200

    /**
     * This defaults to the number of available processors and is used only when the server reports
     * a content length.
     */
    internal var threadCount = Runtime.getRuntime().availableProcessors()

    /**
     * One listener serves every file; each handler looks it up at delivery time, so a listener set
     * after addDownload still receives events.
     */
    private var downLoadListener: OnDownloadListener? = null

    fun addDownload(
        url: String,
        targetPath: String
    ): Downloader {
        return addDownload(url, File(targetPath))
    }

    @Synchronized
    fun addDownload(
        url: String,
        targetFile: File
    ): Downloader {
        // The set compares File objects, so a target that is already queued or downloading is
        // skipped, and the new url is ignored.
        if (!downloadingFiles.add(targetFile)) {
            LogUtils.warn(TAG, "\u91cd\u590d\u6dfb\u52a0\u4e0b\u8f7d\u4efb\u52a1: %s", targetFile.absolutePath)
            return this
        }
        val handler = DownloadHandler(this, targetFile)
        // The thread is named after the file's hashCode so that removeThreadByFile can find it
        // again; start = false leaves it waiting for start().
        val t = thread(start = false, name = "${targetFile.hashCode()}") {
            // The prepare event is posted before any network access, so onPrepare precedes every
            // other callback for this file.
            handler.prepare()
            LogUtils.d(TAG, "\u5f00\u59cb\u4e0b\u8f7d\u6587\u4ef6: %s, \u662f\u5426\u8986\u76d6: %b", targetFile, isOverwrite)
            LogUtils.d(TAG, "\u7ebf\u7a0b\u6570 %s ,\u8fde\u63a5\u8d85\u65f6\u9650\u5236: %d ms", threadCount, connectTimeout)
            try {
                val conn = openConnection(url)
                val code = conn.responseCode
                LogUtils.d(TAG, "\u8bf7\u6c42\u54cd\u5e94\u7801 %d", code)
                //请求状态码200才为请求成功
                if (code != 200) {
                    conn.disconnect()
                    handler.threadFailed(false, "net error, code=${code}")
                    return@thread
                }

                //网络文件的大小
                val cLength = conn.contentLength
                // Read once for this download: a later setThreadCount is for the next one. Without
                // a content length (-1) a single sub-thread reads an open-ended range.
                val threadCount = if (cLength < 0) 1 else this@Downloader.threadCount
                // The handler must know the count before any sub-thread can finish, because
                // threadFinish compares against it.
                handler.threadCount = threadCount
                //本地文件大小，不是overwrite且该文件存在时才访问；多线程写下的文件中间可能有空洞，只续传单线程的；比网络文件长的不是它的前段
                val fLength = (if (!isOverwrite && threadCount == 1 && targetFile.exists() && targetFile.length() <= cLength) targetFile.length() else 0)
                //还需要下载的文件大小
                val downloadLength = (cLength - fLength).toInt()
                LogUtils.d(TAG, "\u7f51\u7edc\u6587\u4ef6\u5927\u5c0f %db,\u7f13\u5b58\u6587\u4ef6\u5927\u5c0f %db,\u8fd8\u9700\u4e0b\u8f7d %db", cLength, fLength, downloadLength)

                //本地文件大小等于网络文件大小时，说明已经下载过该文件了
                if (cLength == fLength.toInt()) {
                    handler.fileFinish()
                    return@thread
                }

                //启动多线程下载
                LogUtils.d(TAG, "\u7ebf\u7a0b\u6570 %d ,\u542f\u52a8\u591a\u7ebf\u7a0b\u4e0b\u8f7d %d \u5b57\u8282", threadCount, downloadLength)
                //关闭连接
                conn.disconnect()
                // Cut what is not resumed, so a longer old file leaves no stale tail.
                RandomAccessFile(targetFile, "rw").use { it.setLength(fLength) }

                //每个线程下载的文件大小
                val threadSize =
                    if (downloadLength % threadCount == 0) downloadLength / threadCount
                    else (downloadLength / threadCount) + 1
                LogUtils.d(TAG, "\u6bcf\u4e2a\u7ebf\u7a0b\u5757\u5927\u5c0f %d \u5b57\u8282", threadSize)
                // The repeat index becomes threadId, which selects the block each sub-thread
                // fetches.
                repeat(threadCount) {
                    DownloadSubThread(
                        it,
                        url,
                        targetFile,
                        fLength,
                        threadSize,
                        cLength,
                        handler
                    ).start()
                }

            } catch (t: Throwable) {
                // A controller failure is reported as a whole-file failure, which frees the file
                // for re-adding and posts DOWNLOAD_FAILED.
                handler.threadFailed(false, t.message)
                return@thread
            }
        }
        downloadingThread.add(t)
        return this
    }

    /**
     * This releases both the file entry and its controller thread, so the same target can be added
     * again later.
     */
    @Synchronized
    private fun removeThreadByFile(file: File) {
        downloadingFiles.remove(file)
        downloadingThread.remove(downloadingThread.first { it.name == file.hashCode().toString() })
    }

    private fun openConnection(
        url: String,
        startPos: Long? = null,
        endPos: Long? = null
    ): HttpURLConnection {
        val conn = (URL(url).openConnection() as HttpURLConnection)
        conn.requestMethod = "GET"
        conn.connectTimeout = this.connectTimeout
        conn.setRequestProperty(
            "Connection",
            "keep-alive"
        )
        // Asking for the identity encoding keeps the lengths and offsets in raw bytes rather than
        // compressed ones.
        conn.setRequestProperty("Accept-Encoding", "identity")
        if (startPos != null) {
            // When endPos is null this sends "bytes=start-", an open-ended range that runs to the
            // end of the resource.
            conn.setRequestProperty("Range", "bytes=${startPos}-${endPos ?: ""}")
        }
        return conn
    }

    /**
     * Non-positive values are ignored; the new value affects only controllers that have not yet
     * read it.
     */
    fun setThreadCount(threadCount: Int): Downloader {
        if (threadCount > 0) {
            this.threadCount = threadCount
        }
        return this
    }

    fun setConnectTimeout(timeMillis: Int): Downloader {
        if (timeMillis > 0) {
            this.connectTimeout = timeMillis
        }
        return this
    }

    fun setOnDownLoadListener(listener: OnDownloadListener): Downloader {
        this.downLoadListener = listener
        return this
    }

    fun setOverwrite(overwrite: Boolean): Downloader {
        this.isOverwrite = overwrite
        return this
    }

    @Synchronized
    fun start() {
        // Only threads still in the NEW state are started, because a Thread cannot be started
        // twice; calling start() again launches only downloads added since.
        downloadingThread.filter {
            it.state == Thread.State.NEW
        }.forEach {
            it.start()
        }
    }

    /**
     * 下载的子线程
     * @param threadId 当前线程的编号
     * @param url     文件的URL
     * @param targetFile 目标下载到的文件
     * @param fileLength   本地文件的大小
     * @param blockSize 每个线程下载的块大小
     * @param totalLength   网络文件的大小
     */
    inner class DownloadSubThread(
        private val threadId: Int,
        private val url: String,
        private val targetFile: File,
        fileLength: Long,
        private val blockSize: Int,
        private val totalLength: Int,
        private val handler: DownloadHandler
    ) : Thread() {

        /**
         * For threadId 1, blockSize 334 and fileLength 0 this gives 334; on a single-thread resume
         * with 400 bytes on disk it gives 400.
         */
        private val startPosition = threadId * blockSize + fileLength

        /**
         * The last block is clamped to totalLength - 1 because Range ends are inclusive; an
         * unknown totalLength (-1) leaves the range open-ended.
         */
        private val endPosition = ((threadId + 1) * blockSize - 1 + fileLength).run {
            if (totalLength < 0) null else if (this >= totalLength) totalLength - 1L else this
        }

        override fun run() {
            try {
                // A block past the end (fewer bytes left than threads) has nothing to fetch.
                if (endPosition != null && startPosition > endPosition) return
                // The progress log shows blockSize, which can be larger than the clamped last
                // block.
                LogUtils.d(TAG, "\u5b50\u7ebf\u7a0b %d \u5f00\u59cb\u4e0b\u8f7d,\u8d77\u59cb\u4f4d\u7f6e %d,\u7ed3\u675f\u4f4d\u7f6e %d,\u5171 %s \u5b57\u8282", threadId, startPosition, endPosition, blockSize)
                // "rwd" writes content straight to storage; each sub-thread seeks to its own
                // offset, so blocks do not overlap (a 200 answer, below, rewrites the whole file).
                RandomAccessFile(targetFile, "rwd").use { raf ->
                    raf.seek(startPosition)
                    val conn = openConnection(url, startPosition, endPosition)
                    // A failed status is recorded as a sub-thread error; the whole file is
                    // reported only when every sub-thread has finished.
                    val code = conn.responseCode
                    LogUtils.d(TAG, "\u5b50\u7ebf\u7a0b %d \u8bf7\u6c42\u54cd\u5e94\u7801 %d", threadId, code)
                    if (code != 200 && code != 206) {
                        conn.disconnect()
                        handler.threadFailed(true, "thread $threadId -> net error, code=${code}")
                        return
                    }
                    // A 200 ignores the range and carries the whole resource, from its start.
                    if (code == 200) raf.seek(0)
                    try {
                        conn.inputStream.use { inputStream ->
                            val buffer = ByteArray(1024 * 5)
                            var len = -1
                            // Each 5 KB read is written, and its byte count is posted as progress;
                            // the listener receives per-chunk sizes, not a running total.
                            read@ while (inputStream.read(buffer).apply { len = this } != -1) {
                                raf.write(buffer, 0, len)
                                handler.downloading(len, totalLength)
                            }
                        }
                    } finally {
                        conn.disconnect()
                    }
                }
            } catch (t: Throwable) {
                handler.threadFailed(true, "thread $threadId -> ${t.message}")
            } finally {
                // This runs on every path, including the early returns, so finishedThread always
                // reaches threadCount.
                handler.threadFinish()
            }
        }
    }

    class DownloadHandler(
        downloader: Downloader,
        private val targetFile: File
    ) : Handler(Looper.getMainLooper()) {

        /**
         * The handler holds the downloader weakly; once that downloader is gone, threadFinish
         * stops early and handleMessage drops every event.
         */
        private val ref = WeakReference(downloader)

        private val subThreadErrors by lazy {
            ArrayList<String>()
        }

        @Volatile
        private var finishedThread: Int = 0

        /** The number of sub-threads started for this file. */
        @Volatile
        internal var threadCount = 0

        private var subThreadHasFailed = false

        fun prepare() {
            obtainMessage(DOWNLOAD_PREPARE).sendToTarget()
        }

        /**
         * The chunk size travels in arg1 and the total in arg2; the total is -1 when the length is
         * unknown.
         */
        fun downloading(size: Int, total: Int) {
            obtainMessage(
                DOWNLOAD_PROGRESS,
                size,
                total
            ).sendToTarget()
        }

        fun fileFinish() {
            // The file is freed before the completion is posted, so onCompleted can add the same
            // target again.
            ref.get()?.removeThreadByFile(targetFile)
            obtainMessage(
                DOWNLOAD_COMPLETE
            ).sendToTarget()
        }

        @Synchronized
        fun threadFinish() {
            // With threadCount 3 the third call ends the download, either by completing it or by
            // posting one failure that lists the collected errors in List.toString form.
            ref.get() ?: return
            // Sub-threads call this concurrently; the lock counts each one once.
            finishedThread++
            if (finishedThread >= threadCount) {
                if (!subThreadHasFailed) {
                    fileFinish()
                } else {
                    threadFailed(
                        false, if (subThreadErrors.isEmpty()) null
                        else subThreadErrors.toString()
                    )
                }
            }
        }

        @Synchronized
        fun threadFailed(isSubThread: Boolean, err: String?) {
            // Sub-thread errors are only recorded here; the single failure message is sent later
            // by threadFinish.
            if (isSubThread) {
                subThreadHasFailed = true
                if (err != null) subThreadErrors.add(err)
            } else {
                //单个文件下载失败，输出下载错误
                ref.get()?.removeThreadByFile(targetFile)
                obtainMessage(DOWNLOAD_FAILED, err).sendToTarget()
            }
        }

        /**
         * This runs on the main thread because the handler is bound to the main looper, so every
         * listener callback arrives there.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val listener = ref.get()?.downLoadListener ?: return
            when (msg.what) {
                DOWNLOAD_PREPARE -> listener.onPrepare(targetFile)
                DOWNLOAD_PROGRESS -> listener.onProgress(msg.arg1, msg.arg2, targetFile)
                DOWNLOAD_FAILED -> listener.onFailed(msg.obj as String?, targetFile)
                DOWNLOAD_COMPLETE -> listener.onCompleted(targetFile)
            }
        }
    }

    /**
     * Every callback is delivered on the main thread, and the file passed in identifies which
     * download the event belongs to.
     */
    interface OnDownloadListener {

        fun onPrepare(file: File)

        fun onCompleted(file: File)

        fun onFailed(err: String?, file: File)

        fun onProgress(size: Int, total: Int, file: File)
    }
}
