/*
 * Declares the channel used for writes, native event polling and tagged Handler dispatch, with
 * default bodies so an implementation can override only what it needs. Every default open and
 * write returns Integer.MIN_VALUE, getHandler returns null, and the rest do nothing.
 */
package com.quamedex.bases.system.tw

import android.os.Handler

interface TwUtil {

    open fun open(ids: ShortArray?): Int {

        return Integer.MIN_VALUE
    }

    fun open(ids: ShortArray?, flag: Int): Int {

        return Integer.MIN_VALUE
    }

    fun close() {
    }

    fun start() {
    }

    fun stop() {
    }

    /**
     * The overloads take what plus up to two ints and up to two objects, named after the what,
     * arg1, arg2 and obj fields of android.os.Message.
     */
    fun write(what: Int): Int {

        return Integer.MIN_VALUE
    }

    fun write(what: Int, arg1: Int): Int {

        return Integer.MIN_VALUE
    }

    fun write(what: Int, arg1: Int, arg2: Int): Int {

        return Integer.MIN_VALUE
    }

    fun write(what: Int, arg1: Int, arg2: Int, obj: Any?): Int {

        return Integer.MIN_VALUE
    }

    fun write(
        what: Int,
        arg1: Int,
        arg2: Int, obj3: Any?, obj4: Any?
    ): Int {
        return Integer.MIN_VALUE
    }

    fun pollEventFromNative(
        what: Int,
        arg1: Int,
        arg2: Int, obj3: Any?, obj4: Any?
    ) {
    }

    fun getHandler(tag: String?): Handler? {
        return null
    }

    fun addHandler(
        tag: String,
        handler: Handler
    ) {
    }

    fun removeHandler(tag: String) {
    }

    /**
     * Here tag is nullable, unlike in addHandler and removeHandler.
     */
    fun sendHandler(tag: String?, what: Int) {
    }

    fun sendHandler(tag: String?, what: Int, arg1: Int) {
    }

    fun sendHandler(tag: String?, what: Int, arg1: Int, arg2: Int) {
    }

    fun sendHandler(
        tag: String?,
        what: Int,
        arg1: Int, arg2: Int, obj: Any?
    ) {
    }
}
