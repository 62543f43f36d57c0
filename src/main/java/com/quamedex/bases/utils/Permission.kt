/*
 * Checks the two external storage permissions against a Context, with App.context as the default.
 * The result is true when the SDK is below M, or when every listed permission is granted.
 */
package com.quamedex.bases.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

fun hasExternalStoragePermissions() = hasExternalStoragePermissions(App.context)

private fun Context.lacksPermission(permission: String): Boolean {
  // On M and above, a single permission that is not granted makes all() in the caller return
  // false.
  return !SdkVersion.isSdkAtLeast(Build.VERSION_CODES.M) || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}

private fun Context.lacksPermissions(permissions: Array<String>) = permissions.all { lacksPermission(it) }

/**
 * Whether we has all of them.
 */
fun hasExternalStoragePermissions(context: Context): Boolean {
  val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
  return context.lacksPermissions(permissions)
}
