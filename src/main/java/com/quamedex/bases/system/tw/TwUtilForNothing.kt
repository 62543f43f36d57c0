/*
 * Implements TwUtil with results matching the interface defaults: open and write give
 * Integer.MIN_VALUE, getHandler gives null, and every other call returns without effect. Callers
 * can therefore use it through the same interface without any native channel being opened.
 */
package com.quamedex.bases.system.tw

import android.os.Handler

/**
 * 不做任何操作的 TwUtil 实现
 */
class TwUtilForNothing : TwUtil {
    override fun open(ids: ShortArray?): Int {
        return Integer.MIN_VALUE
    }

    /**
     * Goes through the interface default, which also returns Integer.MIN_VALUE, so both open
     * overloads agree.
     */
    override fun open(ids: ShortArray?, flag: Int): Int {
        return super.open(ids, flag)
    }

    override fun close() {
    }

    override fun start() {
    }

    override fun stop() {
    }

    override fun write(what: Int): Int {
        return Integer.MIN_VALUE
    }

    override fun write(what: Int, arg1: Int): Int {
        return Integer.MIN_VALUE
    }

    override fun write(what: Int, arg1: Int, arg2: Int): Int {
        return Integer.MIN_VALUE
    }

    override fun write(what: Int, arg1: Int, arg2: Int, obj: Any?): Int {
        return Integer.MIN_VALUE
    }

    override fun write(
        what: Int,
        arg1: Int,
        arg2: Int,
        obj3: Any?,
        obj4: Any?
    ): Int {
        return Integer.MIN_VALUE
    }

    override fun pollEventFromNative(
        what: Int,
        arg1: Int,
        arg2: Int,
        obj3: Any?,
        obj4: Any?
    ) {
    }

    /**
     * Always null, since addHandler stores nothing; callers must cope with a missing handler.
     */
    override fun getHandler(tag: String?): Handler? {
        return null
    }

    override fun addHandler(tag: String, handler: Handler) {
    }

    override fun removeHandler(tag: String) {
    }

    /**
     * Every sendHandler overload drops its message.
     */
    override fun sendHandler(tag: String?, what: Int) {
    }

    override fun sendHandler(
        tag: String?,
        what: Int,
        arg1: Int
    ) {
    }

    override fun sendHandler(
        tag: String?,
        what: Int,
        arg1: Int,
        arg2: Int
    ) {
    }

    override fun sendHandler(
        tag: String?,
        what: Int,
        arg1: Int,
        arg2: Int,
        obj: Any?
    ) {
    }
}
