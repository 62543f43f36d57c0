/*
 * Holds a private log tag constant used within this file.
 */
@file:JvmName("SecurityKt")

package com.quamedex.bases.security

private const val TAG = "Algorithm"
