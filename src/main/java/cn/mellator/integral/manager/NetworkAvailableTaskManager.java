/*
 * Runs network-dependent tasks, keeping tasks that wait for connectivity in pendingTasks and tasks
 * submitted to the thread pool in runningTasks. addTask only queues a task and attaches the
 * manager to it; execution starts from retryPendingTasks, which a connected broadcast triggers
 * after startListening has registered the receiver. Tasks report back through onTaskFinished,
 * which moves handling to the handler's thread: a finished task is dropped, an unfinished one is
 * resubmitted while online or parked as pending otherwise. When both lists are empty, the receiver
 * unregisters itself.
 */
package cn.mellator.integral.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import cn.mellator.integral.R;
import cn.mellator.integral.task.Task;
import cn.mellator.integral.task.TaskManager;
import integral.events.AccumulateManager;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;
import com.quamedex.bases.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkAvailableTaskManager extends BroadcastReceiver implements TaskManager {
    public final List<Task> pendingTasks = new ArrayList<>();
    public final List<Task> runningTasks = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the manager; completion reports from other
     * threads are posted here.
     */
    public final Handler handler = new Handler();
    public final Context context;

    public NetworkAvailableTaskManager(Context context) {
        this.context = context;
    }

    private void onTaskExecuted(boolean isFinished, Task task) {
        if (!isFinished) {
            // An unfinished task stays in runningTasks while it is resubmitted, and moves back to
            // pending only when the network is down.
            if (NetworkChangeMonitor.isNetworkConnected(context)) {
                ThreadPoolManager.getInstance().execute(task);
            } else {
                runningTasks.remove(task);
                addPendingTask(task);
            }
        } else {
            runningTasks.remove(task);
        }

        if (pendingTasks.isEmpty() && runningTasks.isEmpty()) {
            stopListening();
        }
    }

    @Override
    public void onTaskFinished(Task task,boolean isFinished) {
        if (task == null) {
            return;
        }
        LogUtils.debug("NetworkAvailableTaskManager", "task(%s) notify executed. isFinish = %s", task.name(), isFinished);
        // Reports for tasks no longer running, such as a second report after removal, are ignored.
        if (!runningTasks.contains(task)) {
            LogUtils.debug("NetworkAvailableTaskManager", "should not be happen here.");
            return;
        }

        Runnable command = () -> onTaskExecuted(isFinished, task);
        if (AppUtils.isMainThread()) {
            command.run();
        } else {
            handler.post(command);
        }
    }

    public NetworkAvailableTaskManager addTask(Task task) {
        if (task == null) {
            return this;
        }

        addPendingTask(task);
        task.onAttachManager(this);

        return this;
    }

    public final void stopListening() {
        // Needs a prior startListening call, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(this);
        LogUtils.debug("NetworkAvailableTaskManager", "all task executed.");
    }

    public final void addPendingTask(Task task) {
        // Duplicates are skipped, so a task is never queued twice.
        if (!pendingTasks.contains(task)) {
            pendingTasks.add(task);
        }
    }

    public final void retryPendingTasks() {
        if (!pendingTasks.isEmpty()) {
            // Pending tasks are copied before clearing, so the loop runs over a fixed list even if
            // tasks are re-queued meanwhile.
            List<Task> list = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
            runningTasks.addAll(list);
            for (Task task : list) {
                ThreadPoolManager.getInstance().execute(task);
            }
        } else if (runningTasks.isEmpty()) {
            stopListening();
        }
    }

    public void startListening() {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LogUtils.debug("NetworkAvailableTaskManager", "start.");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkChangeMonitor.isNetworkConnected(context)) {
            LogUtils.error("NetworkAvailableTaskManager", "network is available.");
            retryPendingTasks();
        } else {
            LogUtils.error("NetworkAvailableTaskManager", "network is unavailable.");
            // The offline toast is shown only while the home page is visible.
            if (AccumulateManager.getInstance().isHomePageVisible()) {
                ToastUtils.showToast(context.getString(R.string.toast_net_unavailable));
            }
        }
    }
}
