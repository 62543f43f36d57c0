package com.tencent.mars.xlog

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtils {

    /**
     * Packs the file or folder at [srcPath] (a folder with everything below it, paths relative to
     * the folder) into the zip file [zipPath].
     */
    @JvmStatic
    fun zipFile(srcPath: String, zipPath: String) {
        val src = File(srcPath)
        // The zip file is created or truncated before any source is read.
        ZipOutputStream(File(zipPath).outputStream().buffered()).use { zip ->
            val files = if (src.isDirectory) src.walkTopDown().filter { it.isFile } else sequenceOf(src)
            // Only files get entries, so empty folders are left out of the zip.
            for (file in files) {
                // Zip entry names use '/' on every platform, for example "sub/a.xlog".
                val name = if (src.isDirectory) file.relativeTo(src).invariantSeparatorsPath else file.name
                zip.putNextEntry(ZipEntry(name))
                // Each input stream is closed after its copy, while the zip stream stays open for
                // the next entry.
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }
}
