package com.quamedex.bases.utils

import java.io.File
import java.io.IOException

/**
 * Create this file if not existed.
 */
@Throws(IOException::class)
fun File.createIfNotExists(): File = apply {
  // Parent directories are made first because createNewFile does not create missing directories. A
  // file with no parent has a null parentFile and throws here.
  if (!parentFile.exists()) {
    parentFile.mkdirs()
  }
  // An existing file is left untouched, so its contents are kept.
  if (!exists()) createNewFile()
}

/**
 * Create the parent of this file if not existed.
 */
fun File.createParentIfNotExists(): File = apply {
  if (!parentFile.exists()) {
    parentFile.mkdirs()
  }
}
