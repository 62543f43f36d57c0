/*
 * Declares an empty abstract class with no fields or methods.
 */
package cn.mellator.integral.utils;

public abstract class ReservedUtilsD {
}
