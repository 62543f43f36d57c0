/*
 * Derives an optional tag string from an array of package signatures and a getFrom string.
 */
package com.quamedex.bases.upgrade;

import android.content.pm.Signature;

import org.jetbrains.annotations.Nullable;

/**
 * 签名标记转换器
 */
public interface SignTagTransformer {

    @Nullable
    String onTransform(Signature[] signature, String getFrom);
}
