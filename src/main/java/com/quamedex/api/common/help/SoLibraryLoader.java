/*
 * Loads native libraries through one shared ReLinker instance, whose log output goes to LogUtils
 * under the SoLoader tag. loadSo makes one normal load attempt. If that fails, it either retries
 * once with a forced load or rethrows, depending on force.
 */
package com.quamedex.api.common.help;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;
import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;

/**
  SO加载器<P/>
 */
public abstract class SoLibraryLoader {

    public static final ReLinkerInstance reLinker = ReLinker.log(SoLibraryLoader::logLoaderMessage);


    public static void logLoaderMessage(String message){
        LogUtils.d("SoLoader", message);
    }

    /**
     * 加载So公共流程
     */
    public static void loadSo(String libName, boolean force) {
        try {
            reLinker.loadLibrary(AppUtils.getApplication(), libName);
        } catch (Throwable throwable) {
            LogUtils.e("SoLoader", throwable, "load " + libName + " so 失败.");
            if (force) {
                // A failure in this forced retry is not caught and propagates to the caller.
                reLinker.force().loadLibrary(AppUtils.getApplication(), libName);
            } else {
                throw throwable;
            }
        }
    }

}
