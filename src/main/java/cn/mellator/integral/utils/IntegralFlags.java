package cn.mellator.integral.utils;

/**
 * 积分开关
 */
public abstract class IntegralFlags {
    /**
     * 是否配置过设置状态了
     */
    public static volatile boolean initialized = false;
    /**
     * 积分开关是否打开
     */
    public static volatile boolean enabled = false;
    /**
     * 后台是否正常连接
     */
    public static volatile boolean connected = false;
}
