package com.quamedex.bases.system;

/**
 * Adds only an internal/external system flag to ISystem.
 */
public interface ISystemEnv extends ISystem {

    /**
     * 车机内部系统
     *
     * @return flag: true为车机内部系统;false为外部系统
     */
    boolean isTopWaySystemInternal();
}
