package com.quamedex.bases.system;

/**
 * 系统环境提供者
 */
public interface SystemEnvProvider {

    /**
     * 获取ISystemEnv系统上下文环境
     */
    ISystemEnv getSystemEnv();
}
