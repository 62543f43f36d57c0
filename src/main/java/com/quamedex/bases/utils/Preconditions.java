/*
 * Null-safe equality and null checks that return their argument, so calls can be chained.
 */
package com.quamedex.bases.utils;

public abstract class Preconditions {

    public static boolean objectsEqual(Object a, Object b) {
        // Two nulls are equal; a null first argument is unequal to any non-null second one.
        return (a == b) || (a != null && a.equals(b));
    }

    public static boolean equal(Object a, Object b) {
        return objectsEqual(a, b);
    }

    public static <T> T checkNotNull(T obj) {
        // Calling getClass() throws NullPointerException, with no message, for null.
        obj.getClass();
        return obj;
    }

    public static Object checkNotNullWithMessage(Object obj, String errorMessage) {
        if (obj == null) {
            throw new NullPointerException(errorMessage);
        }
        return obj;
    }

    /**
     * Generic, so callers can chain calls on the checked object.
     */
    public static <T> T checkNotNull(T obj, String errorMessage) {
        checkNotNullWithMessage(obj, errorMessage);
        return obj;
    }

}
