/*
 * Sets up xlog once at startup. It resolves the log directories, loads the native libraries and
 * opens the xlog appender. It then routes LogUtils and DFLog through one MarDFLogImpl, with
 * LogUploadImpl as DFLog's uploader.
 */
package com.tencent.mars.xlog

import android.content.Context
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.bases.utils.LogUtils

/**
 *     desc   : Xlog 状态管理类
 */
class XLogUtils {

    companion object{
        private const val XLOG_PATH = "/integral-log" + "/xlog"
        private const val XLOG_NAMEPREFIX = "integral-xlog"
        /**
         * Empty until init runs; afterwards holds the disk cache path plus /integral-log/xlog.
         */
        var xLogPath: String = ""

        private fun getSdcardXLogPath(context: Context): String {
            return XLogFileUtils.getDiskCachePath(context);
        }


        fun init(context: Context){
            val isDebug = BuildConfig.DEBUG;
            LogUtils.enabled = true;
            xLogPath = getSdcardXLogPath(context) + XLOG_PATH;
            val logPath = context.filesDir.absolutePath + "log";
            LogHelper.d("init log ${isDebug}");
            // c++_shared is loaded before marsxlog, and the Xlog implementation is set before
            // appenderOpen, so native code is in place before any Log call.
            SoLinker.loadLibrary(context, "c++_shared");
            SoLinker.loadLibrary(context, "marsxlog");
            Log.setLogImp(Xlog());
            Log.setConsoleLogOpen(false);
            Log.appenderOpen(1, 0, logPath, xLogPath, XLOG_NAMEPREFIX, 0)
            val dfLog = MarDFLogImpl()
            LogUtils.setLogImpl(dfLog)
            DFLog.setLogImpl(dfLog)
            DFLog.setLogUploadImpl(LogUploadImpl)
            LogHelper.d("xlog init time = ${System.currentTimeMillis()}");
            LogHelper.d("xlog init xLogPath = ${xLogPath}");
        }
    }


}
