/*
 * Runnable whose run names the executing thread after the task while execute works, then restores
 * the old name even if execute throws, so reused pool threads keep their own names.
 */
package com.common.common.workmanager;

/**
 * 后台任务：名称用作线程名，execute 在线程池中执行
 */
public abstract class BackgroundTask implements Runnable {
    private final String name;

    public BackgroundTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected abstract void execute();

    @Override
    public void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }
}
