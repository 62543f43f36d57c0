/*
 * Deletes or installs an APK file, and each call reports success as a boolean.
 */
package com.quamedex.bases.upgrade;

import java.io.File;

public interface IApkInstaller {

    boolean deleteFile(File file);

    boolean install(File file);
}
