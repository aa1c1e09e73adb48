/*
 * Base hsm state that can keep its DownloadTask in a shared list while the state is active: enter
 * offers the task and exit removes it. Lists come from the manager's getTaskList, so there is one
 * list per concrete state class and configuration.
 */
package com.dorrono.android.lib.downloader.manager;

import com.dorrono.android.lib.downloader.hsm.BaseState;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TaskListState extends BaseState {

    /**
     * 处理列表缓存
     * 状态类名-配置名 -> 任务列表
     */
    final static Map<String, LinkedList<DownloadTask>> TASKS = new HashMap<>();

    protected LinkedList<DownloadTask> taskList;
    /**
     * 是否加入任务列表.
     * 如果加入,则会自动调用相关方法维护任务列表.
     * (eg. enter()进行入列操作)
     * 反之,则需要手动进行维护.
     */
    private boolean tracked;

    protected final DownloadTask task;

    public TaskListState(DownloadTask task) {
        this(task, false);
    }

    public TaskListState(DownloadTask task, boolean tracked) {
        this.task = task;
        // The stored flag is the inverse of the argument: the one-argument constructor passes
        // false, so the state maintains the list, while passing true skips the list lookup and
        // leaves enter and exit doing nothing.
        this.tracked = !tracked;
        if (tracked) return;

        DownloadManagerImpl manager = task.manager;
        // task.manager must be set first, because the list key depends on its configuration name.
        if (manager == null)
            throw new IllegalArgumentException("new instance should be called after task.manager get value");
        this.taskList = manager.getTaskList(getClass());
    }

    @Override
    public void enter() {
        if (tracked) this.taskList.offer(this.task);
    }

    @Override
    public void exit() {
        if (tracked) this.taskList.remove(this.task);
    }
}
