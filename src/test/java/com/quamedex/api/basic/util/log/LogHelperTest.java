package com.quamedex.api.basic.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quamedex.bases.utils.LogUtils;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.MarDFLogImpl;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {

    @Test
    public void linesGoThroughTheInstalledXlogIntoTheLogFolder() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "integral-log/xlog");
        // the xlog setup of XLogUtils.init, without its native libraries
        Log.setLogImp(new Xlog());
        Log.setConsoleLogOpen(false);
        Log.appenderOpen(1, 0, dir.getPath(), dir.getPath(), "integral-xlog", 0);
        LogUtils.enabled = true;
        LogUtils.setLogImpl(new MarDFLogImpl());

        LogHelper.INSTANCE.d("Upgrade", "check started");
        LogHelper.INSTANCE.logLongMessage("Upgrade", "x".repeat(4001));

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("[Upgrade" + LogHelper.INSTANCE.getTAG() + "] check started"));
        // the long message arrives as two lines of 4000 and 1 characters
        assertTrue(text.contains("] " + "x".repeat(4000) + "\n"));
        assertTrue(text.contains("] x\n"));
    }
}
