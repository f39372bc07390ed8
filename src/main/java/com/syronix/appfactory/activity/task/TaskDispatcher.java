package com.syronix.appfactory.activity.task;

import com.baidu.homework.common.task.TaskUtils;
import com.baidu.homework.common.task.Worker;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects groups of workers, each with a delay in milliseconds; execute posts every group to the
 * main thread after its delay, in the order added, and empties the list.
 */
public class TaskDispatcher {

    private final List<Object[]> groups = new ArrayList<>();

    public void add(int delayMillis, Worker[] workers) {
        groups.add(new Object[]{delayMillis, workers});
    }

    public void execute() {
        for (Object[] group : groups) {
            for (Worker worker : (Worker[]) group[1]) {
                TaskUtils.postDelayed(worker, (Integer) group[0]);
            }
        }
        groups.clear();
    }
}
