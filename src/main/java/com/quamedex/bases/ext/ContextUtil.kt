/*
 * Reads a package's signing certificates on Android versions before and after Android 11, then
 * hashes the first one. The flag is chosen by SDK level, and getPackageInfoCompat fetches the
 * package info, turning any failure into a logged null. signaturesCompat reads either signingInfo
 * or the legacy signatures field. signatureMessageDigest digests the first certificate, by default
 * with SHA-1 in the Signature hex style, and a null at any step gives a null result.
 */
@file:JvmName("ContextUtil")

package com.quamedex.bases.ext

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.AlgorithmOutputType
import com.quamedex.bases.security.signature.messageDigest
import com.quamedex.bases.utils.LogUtils

/**
 * Android 11 及以上使用 PackageManager.GET_SIGNING_CERTIFICATES，以下使用 PackageManager.GET_SIGNATURES
 */
val Context.packageInfoFlagsCompat: Int
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PackageManager.GET_SIGNING_CERTIFICATES
        } else {
            @Suppress("DEPRECATION")
            PackageManager.GET_SIGNATURES
        }
    }

@JvmOverloads
fun Context.getPackageInfoCompat(pkgName: String = this.packageName): PackageInfo? {
    // Any exception, such as an unknown package name, is logged and becomes a null return instead
    // of propagating.
    try {
        return packageManager.getPackageInfo(pkgName, packageInfoFlagsCompat)
    } catch (e: Exception) {
        LogUtils.errorWithThrowable(
            "Signature",
            e,
            "get signatures for $pkgName occur error."
        )
    }
    return null
}

val PackageInfo.signaturesCompat: Array<Signature>?
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // With several signers the current signer set is returned; otherwise the single
            // signer's certificate history is returned.
            if (this.signingInfo?.hasMultipleSigners() == true) {
                this.signingInfo?.apkContentsSigners
            } else {
                this.signingInfo?.signingCertificateHistory
            }
        } else {
            this.signatures
        }
    }

@JvmOverloads
fun Context.signaturesCompat(pkgName: String = this.packageName): Array<Signature>? {
    return this.getPackageInfoCompat(pkgName)?.signaturesCompat
}


@JvmOverloads
fun PackageInfo?.signatureMessageDigest(
    algorithm: Algorithm.Digest = Algorithm.Digest.SHA1,
    outputType: AlgorithmOutputType = AlgorithmOutputType.Hex.Signature
): String? {
    this ?: return null
    // Only the first certificate is digested; a null or empty array gives null.
    return this.signaturesCompat?.firstOrNull()?.messageDigest(algorithm, outputType)
}

@JvmOverloads
fun Context.signatureMessageDigest(
    pkgName: String = this.packageName,
    algorithm: Algorithm.Digest = Algorithm.Digest.SHA1,
    outputType: AlgorithmOutputType = AlgorithmOutputType.Hex.Signature
): String? {
    return this.getPackageInfoCompat(pkgName).signatureMessageDigest(algorithm, outputType)
}
