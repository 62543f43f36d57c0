/*
 * Declares an abstract class with no members, so it is never instantiated.
 */
package com.quamedex.api.basic.extension;

public abstract class ViewExtensions {}
