/*
 * Future that is complete from the start and holds a result already computed by the caller.
 */
package kd.fi.v2.fah.task.common;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 已完成的Future：包装在当前线程同步执行得到的任务结果，使其与线程池提交的任务一样被等待
 */
public class DummyFuture<V> implements Future<V> {

    private final V result;

    public DummyFuture(V result) {
        this.result = result;
    }

    /**
     * 任务已执行完毕，无法取消
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() {
        // Never blocks and never throws; the timeout overload ignores its arguments.
        return result;
    }

    @Override
    public V get(long timeout, TimeUnit unit) {
        return result;
    }
}
