/*
 * A single process-wide ViewModelStore whose ViewModels stay in it until clear() is called on it.
 */
package com.quamedex.api.basic.extension

import androidx.lifecycle.ViewModelStore

object ApplicationViewModelStore: ViewModelStore()
