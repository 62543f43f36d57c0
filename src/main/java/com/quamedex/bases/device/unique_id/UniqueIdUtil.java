/*
 * Empty abstract class with no members in the unique_id package.
 */
package com.quamedex.bases.device.unique_id;

public abstract class UniqueIdUtil {
}
