/*
 * Receives the check result after the notifier's own handling has run.
 */
package com.quamedex.bases.upgrade;

public interface ResultListener {

    void onReceiveResult(BaseBean result);

}
