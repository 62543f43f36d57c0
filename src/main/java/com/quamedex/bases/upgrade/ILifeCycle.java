/*
 * Stage callbacks of an upgrade session, from session start through check start and finish to
 * session finish.
 */
package com.quamedex.bases.upgrade;

public interface ILifeCycle {

    void onSessionFinish(String tag);

    void onSessionStart();

    void onUpgradeCheckFinish();

    void onUpgradeCheckStart();

}
