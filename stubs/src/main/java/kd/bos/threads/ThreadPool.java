// Stands in for the host platform's class: a named pool of worker threads.
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface ThreadPool {

    Future<?> submit(Runnable task);

    <T> Future<T> submit(Callable<T> task);

    void close();
}
