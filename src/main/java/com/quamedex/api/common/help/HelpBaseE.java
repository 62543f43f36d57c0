/*
 * Empty abstract class with no members; it cannot be instantiated itself.
 */
package com.quamedex.api.common.help;

public abstract class HelpBaseE {
}
