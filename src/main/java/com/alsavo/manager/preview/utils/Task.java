/*
 * Defines a unit of work run by start and identified by getTaskId, which reports success or
 * failure to its TaskListener and can expose result data and a tag.
 */
package com.alsavo.manager.preview.utils;

public interface Task {

    interface TaskListener {
        void onFailed(Task task, String msg);
        void onComplete(Task task);
    }

    /**
     * 开始任务
     */
    void start();

    /**
     * 用以标识任务
     */
    String getTaskId();

    /**
     * 设置Task完成后的接受器
     */
    void setListener(TaskListener listener);

    /**
     * 获取结果数据
     */
    Object getData();

    /**
     * 任务role，用于区分不同的任务
     */
    void setTaskTag(Object tag);

    Object getTaskTag();
}
