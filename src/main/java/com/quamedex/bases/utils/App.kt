/*
 * Exposes the Application, fetched from AppUtils once on first access.
 */
package com.quamedex.bases.utils

import android.app.Application

object App {
  val context: Application by lazy { AppUtils.getApplication() }
}
