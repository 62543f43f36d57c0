package com.quamedex.api.basic.util;

/**
 * Bit flags helpers
 * 二进制标志辅助方法
 */
public abstract class BitFlags {
  /** Checks your bit flag contains other * */
  public static boolean hasFlags(int yourFlags, int flags) {
    // True only when every bit of flags is set in yourFlags. For example, 0b110 with 0b010 gives
    // true, and flags of 0 always gives true.
    return ((yourFlags | flags) == yourFlags);
  }

  /** Clear flags on your bits flags * */
  public static int clearBits(int yourFlags, int flags) {
    return yourFlags & (~(flags));
  }
}
