/*
 * Receives each task's outcome; AbstractTask calls it from reportResult.
 */
package cn.mellator.integral.task;

public interface TaskManager {
    void onTaskFinished(Task task, boolean success);
}
