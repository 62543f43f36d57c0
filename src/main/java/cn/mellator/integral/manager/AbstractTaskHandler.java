/*
 * Declares an empty abstract base class with no members or behaviour.
 */
package cn.mellator.integral.manager;

public abstract class AbstractTaskHandler {
}
