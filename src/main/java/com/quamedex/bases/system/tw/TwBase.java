/*
 * Empty abstract class with no members in the TW package.
 */
package com.quamedex.bases.system.tw;

public abstract class TwBase {
}
