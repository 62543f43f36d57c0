/*
 * A base for tasks that report their outcome to the TaskManager set through onAttachManager,
 * including reporting that stops failing after repeated attempts.
 */
package cn.mellator.integral.task;

import com.quamedex.bases.utils.LogUtils;

public abstract class AbstractTask implements Task {
    private TaskManager mTaskManager;
    private int mRetryCount;

    public final void reportResult(boolean success) {
        if (mTaskManager != null) {
            mTaskManager.onTaskFinished(this, success);
        } else {
            // Without an attached manager the result is logged and dropped.
            LogUtils.debug("Task(%s) is not attach TaskManager.", name());
        }
    }

    public void notifyTaskExecuted() {
        reportResult(true);
    }

    public void notifyTaskExecutedWithRetry(boolean exec) {
        mRetryCount++;
        if (exec) {
            reportResult(true);
        } else {
            // mRetryCount rises on every call, successes included, and is never reset. Failures
            // report false for the first three calls and true from the fourth, so the manager
            // stops seeing failures.
            reportResult(mRetryCount > 3);
        }
    }

    @Override
    public void onAttachManager(TaskManager manager) {
        mTaskManager = manager;
    }
}
