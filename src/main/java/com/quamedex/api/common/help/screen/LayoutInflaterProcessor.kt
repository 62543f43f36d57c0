package com.quamedex.api.common.help.screen

import android.view.LayoutInflater

/**
 * 布局加载器处理
 *
 */
interface LayoutInflaterProcessor {

    /**
     * 根据要住的Class获取LayoutInflater
     *
     * @param tagCls 目标Class， 例如Activity， Fragment， Dialog等
     * @param inflater 系统根据Context获取到的LayoutInflater
     * @return 在需要的情况下，返回修改Context之后使用相同参数创建的LayoutInflater， 否则返回[inflater]
     */
    fun processInflater(tagCls: Class<*>, inflater: LayoutInflater): LayoutInflater

    /**
     * 当context调用getSystemService，需要获取LayoutInflater的时候会调用这个函数
     *
     * @param tagCls 目标Class， 例如Activity， Fragment， Dialog等
     * @param name 需要获取的系统服务
     * @param sv 通过常规getSystemService获取到的结果
     */
    fun processInflaterOnSystemService(tagCls: Class<*>, name: String, sv: Any?): Any?

    /**
     * 清除指定[tagCls]缓存的LayoutInflater
     *
     * @param tagCls 目标Class， 例如Activity， Fragment， Dialog等
     */
    fun removeInflater(tagCls: Class<*>)
}
