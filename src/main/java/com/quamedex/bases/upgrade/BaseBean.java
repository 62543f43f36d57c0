/*
 * Result passed from a checker to the notifier: the success flag and exception are fixed when it
 * is built, while the upgrade flag starts false and can be set afterwards through setUpgrade.
 */
package com.quamedex.bases.upgrade;

public class BaseBean {

    private Exception mException;
    private boolean   mSuccess;
    private boolean   mUpgrade;

    public BaseBean(boolean success, Exception e) {
        mSuccess = success;
        mException = e;
    }

    public Exception getException() {
        return mException;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isUpgrade() {
        return mUpgrade;
    }

    public void setUpgrade(boolean upgrade) {
        mUpgrade = upgrade;
    }

}
