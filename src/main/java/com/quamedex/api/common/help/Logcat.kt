package com.quamedex.api.common.help

import java.io.File

/**
 * The device log (logcat).
 */
object Logcat {

    /**
     * Writes the log so far (`logcat -d`) to [target], or to logcat.txt inside it when [target] is a
     * folder. Throws when logcat cannot be run.
     */
    @JvmStatic
    fun dumpTo(target: File) {
        // An existing folder gets logcat.txt inside it. Any other path, even a missing one, is
        // taken as the file itself.
        val out = if (target.isDirectory) File(target, "logcat.txt") else target
        out.parentFile?.mkdirs()
        val process = ProcessBuilder("logcat", "-d", "-v", "time")
            .redirectErrorStream(true)
            .redirectOutput(out)
            .start()
        // Blocks until logcat ends; with -d it exits after dumping.
        process.waitFor()
    }
}
