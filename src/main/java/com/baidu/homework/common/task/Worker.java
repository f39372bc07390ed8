package com.baidu.homework.common.task;

/**
 * A unit of work with no result, run by TaskUtils or a TaskDispatcher.
 */
public abstract class Worker implements Runnable {
    public abstract void work();

    @Override
    public void run() {
        work();
    }
}
