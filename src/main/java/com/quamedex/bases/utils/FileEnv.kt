package com.quamedex.bases.utils

import android.os.Environment
import java.io.File

/**
 * Stealth base path.
 * <pre>
 *   /sdcard/.stealth/variety/
 * </pre>
 */
fun stealthBasePath(): String =
  Environment.getExternalStorageDirectory().absolutePath + File.separator + ".stealth" +
      File.separator + "variety" + File.separator
