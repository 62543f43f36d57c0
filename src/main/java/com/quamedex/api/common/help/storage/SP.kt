package com.quamedex.api.common.help.storage

import android.annotation.SuppressLint
import android.content.SharedPreferences

/**
 * SP(SharedPreferences) 简洁操作部分封装类
 *
 */
object SP : SharedPreferences by defMMKV {

    /**
     * 变更SP内的指定键值对(未提交变更)
     *
     * @param key SP键
     * @param value Value值，类型必须为如下
     * - String
     * - Boolean
     * - Int
     * - Float
     * - Long
     * - Set<String>
     */
    private fun modify(key: String, value: Any?): SharedPreferences.Editor {
        val edit = edit()
        return when (value) {
            is String -> edit.putString(key, value)
            is Boolean -> edit.putBoolean(key, value)
            is Int -> edit.putInt(key, value)
            is Float -> edit.putFloat(key, value)
            is Long -> edit.putLong(key, value)
            is Set<*> -> edit.putStringSet(key, value as MutableSet<String>)
            else -> {
                // Any other type, null included, throws before anything is written.
                throw  IllegalArgumentException("类型错误")
            }
        }
    }

    /**
     * 通过apply方法变更SP持久化的键值对
     *
     * @param key SP键
     * @param value Value值，类型必须为如下
     * - String
     * - Boolean
     * - Int
     * - Float
     * - Long
     * - Set<String>
     */
    fun apply(key: String,  value: Any?) {
        modify(key, value).apply()
    }

    /**
     * 通过使用apply方法变更SP持久化值, 需要传入自行变更的逻辑
     *
     * @param block 自行变更SP的逻辑
     */
    inline fun runApplyEditor(block: SharedPreferences.Editor.() -> Unit) {
        edit().run {
            block()
            apply()
        }
    }

    /**
     * 通过使用apply方法变更SP持久化值, 需要传入自行变更的逻辑
     *
     * @param block 自行变更SP的逻辑
     */
    inline fun applyEditorOfRun(block: SharedPreferences.Editor.() -> Unit) = runApplyEditor(block)

    /**
     * 通过使用apply方法变更SP持久化值, 需要传入自行变更的逻辑
     *
     * @param block 自行变更SP的逻辑
     */
    inline fun applyEditor(block: (SharedPreferences.Editor) -> Unit) {
        edit().also {
            block(it)
            it.apply()
        }
    }

    /**
     * 通过commit方法变更SP持久化的键值对，并返回结果
     *
     * @param key SP键
     * @param value Value值，类型必须为如下
     * - String
     * - Boolean
     * - Int
     * - Float
     * - Long
     * - Set<String>
     * @return 成功修改返回true，否则返回false
     */
    fun commit(key: String, value: Any?): Boolean {
        // An empty key returns false without touching storage; apply does not perform this check.
        return if (key.isEmpty()) {
            false
        } else {
            modify(key, value).commit()
        }
    }

    /**
     * 通过使用commit方法变更SP持久化值, 需要传入自行变更的逻辑
     *
     * @param block 自行变更SP的逻辑
     */
    @SuppressLint("ApplySharedPref")
    inline fun commitEditor(block: (SharedPreferences.Editor) -> Unit) {
        edit().also {
            block(it)
            // The commit result is discarded, so callers cannot tell whether the write succeeded.
            it.commit()
        }
    }

    /**
     * 通过指定类型，获取SP键值对，若不存在，则返回该类型的默认值
     *
     * @param key SP键
     * @param def 默认值，Value值，类型必须为如下
     * - String
     * - Boolean
     * - Int
     * - Float
     * @return SP中对应保存的Value值，无法匹配则返回[def]指定的默认值
     */
    fun <T> get(key: String, def: T): T {
        // Reading has no Long or Set branch, so values stored through those types cannot be read
        // back here; a null def also throws.
        val res = when (def) {
            is String -> getString(key, def)
            is Boolean -> getBoolean(key, def)
            is Int -> getInt(key, def)
            is Float -> getFloat(key, def)
            else -> {
                throw  IllegalArgumentException("类型错误")
            }
        }
        return res as T
    }

    fun getString(key: String): String? {
        return getString(key, null)
    }

    /**
     * This reaches the underlying MMKV directly, since the SharedPreferences interface has no sync
     * call.
     */
    fun sync() = defMMKV.sync()
}
