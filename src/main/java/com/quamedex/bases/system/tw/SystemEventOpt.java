/*
 * Holds two flags fixed at construction: whether received commands are logged and whether ACC
 * changes are listened for. The fields are package-private so TwUtilHelper can read logReceiveCmd
 * directly.
 */
package com.quamedex.bases.system.tw;

/**
 * 系统事件相关的配置规则
 */
public class SystemEventOpt {

    /**
     * 配置打印接收的命令。
     */
    final boolean logReceiveCmd;
    /**
     * 配置监听ACC状态的变化。
     */
    final boolean listenerAccEvent;

    public SystemEventOpt(boolean logReceiveCmd, boolean listenerAccEvent) {
        this.logReceiveCmd = logReceiveCmd;
        this.listenerAccEvent = listenerAccEvent;
    }
}
