/*
 * Sets up xlog on the test application and writes three lines through LogHelper and DFLog. It then
 * reads the only file in the xlog folder to check that each line arrived with its tag and its
 * formatted text.
 */
package com.quamedex.api.basic.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mars.xlog.DFLog;
import com.tencent.mars.xlog.XLogUtils;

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
        XLogUtils.Companion.init(RuntimeEnvironment.getApplication());

        LogHelper.INSTANCE.d("Upgrade", "check started");
        LogHelper.INSTANCE.logLongMessage("Upgrade", "x".repeat(4001));
        // DFLog fills the %s with its argument before writing, so the file holds "upload failed".
        DFLog.INSTANCE.w("About", "upload %s", "failed");

        File[] files = new File(XLogUtils.Companion.getXLogPath()).listFiles();
        // Exactly one file is expected, so all three calls must land in the same log file.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // In the file, the caller's tag is followed by LogHelper's own TAG, inside one pair of
        // brackets.
        assertTrue(text, text.contains("[Upgrade" + LogHelper.INSTANCE.getTAG() + "] check started"));
        // the long message arrives as two lines of 4000 and 1 characters
        assertTrue(text.contains("] " + "x".repeat(4000) + "\n"));
        assertTrue(text.contains("] x\n"));
        assertTrue(text, text.contains("upload failed"));
    }
}
