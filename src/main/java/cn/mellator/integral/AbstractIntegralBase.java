/*
 * Declares an empty abstract base class with no fields, methods or behavior of its own.
 */
package cn.mellator.integral;

public abstract class AbstractIntegralBase {
}
