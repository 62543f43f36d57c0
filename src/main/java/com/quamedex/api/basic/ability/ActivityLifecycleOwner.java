package com.quamedex.api.basic.ability;

import androidx.lifecycle.LifecycleOwner;

/**
 * 实现生命周期的接口
 */
public interface ActivityLifecycleOwner extends LifecycleOwner {

}
