package com.tencent.mars.xlog;

/**
 * Build constants of this package. The Maven build has no debug variant.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
