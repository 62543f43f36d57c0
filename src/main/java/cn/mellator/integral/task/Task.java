/*
 * A named runnable unit of work that is told through onAttachManager which manager receives its
 * result.
 */
package cn.mellator.integral.task;

public interface Task extends Runnable {
    void onAttachManager(TaskManager manager);

    String name();
}
