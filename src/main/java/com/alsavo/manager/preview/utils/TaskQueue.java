/*
 * Contract for a queue that takes Tasks through addTask and reports each task's completion or
 * failure, with a message, to one TaskQueueListener.
 */
package com.alsavo.manager.preview.utils;

public interface TaskQueue {
    interface TaskQueueListener{
        /**
         * task完成的通知
         */
        void taskComplete(Task task);

        void taskFailed (Task task, String msg);
    }

    /**
     * 将taskitem加入队列
     */
    void addTask (Task task);

    /**
     * 设置队列完成事件接受器
     */
    void setListener (TaskQueueListener listener);

    void destroy();
}
