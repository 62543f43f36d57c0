package com.quamedex.bases.upgrade;

/**
 * 升级弹窗策略
 *
 */
public interface UpgradePopPolicy {

    /**
     * 容许弹出
     */
    boolean allowPop(UpgradeSession session, BaseBean result);

    /**
     * 弹窗已弹出
     */
    void onPop();
}
