// Stands in for the host platform's class: runs finance tasks on a thread pool of their task type (in memory here).
package kd.bos.ext.fi.thread;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadService {

    private static final Map<TaskType, ExecutorService> POOLS = new ConcurrentHashMap<>();

    public static <T> Future<T> submit(Callable<T> task, TaskType taskType) {
        return POOLS.computeIfAbsent(taskType, type -> {
            AtomicInteger seq = new AtomicInteger();
            return Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, type.name() + "-" + seq.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
        }).submit(task);
    }
}
