/*
 * Runs a producer/consumer pipe in which callers enqueue data blocks and a capped pool of consumer
 * tasks drains them. A put waits while pipeLock is set, adds the block to dataQueue, raises
 * waitingDataBlockCnt and may submit a new SimplePipeConsumerThread through threadPoolFunc. Each
 * consumer gets its callback from consumerSupplier, polls blocks and reports stages on each block.
 * Callers must set a consumer supplier before startPipe, which is what moves the status to running
 * and opens intake. close shuts intake, drains or cancels the queue, then waits on every submitted
 * Future; wait/notify on dataQueue, pipeLock and the counters carries signals between producers
 * and consumers.
 */
package kd.fi.v2.fah.utils.pipe;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Function;

import kd.fi.bd.indexing.constant.CDCStageEnum;
import kd.fi.bd.util.exception.IExceptionListener;
import kd.fi.v2.fah.log.ILogHandler;
import kd.fi.v2.fah.storage.IDataItemKey;

public class FahAsyncStreamPipe<E> implements IDataItemKey<Object> {

    //0:not running, 1:starting，2:running, 3:stopping

    public final static int
            PIPE_NOT_RUNNING = 0,
            PIPE_STARTING = 1,
            PIPE_RUNNING = 2,
            PIPE_STOPPING = 3;

    //region fields
    private long ConsumerOnEmptyQueue_SleepTime = 10;
    /**
     * Number of polls returning zero blocks that a consumer tolerates before leaving its inner
     * loop in call.
     */
    private int EmptyQueue_ReCheckTimes = 4;
    protected ILogHandler logger;

    /**
     * Passed to consumerSupplier for every started consumer, shown in its null-consumer error and
     * returned by getItemKey.
     */
    protected Object pipeItemKey;
    protected ConcurrentLinkedQueue<IFahIAsyncStreamDataBlock<E>> dataQueue;
    /**
     * Called once per started consumer with pipeItemKey to obtain that consumer's processing
     * callback.
     */
    protected Function<Object, BiConsumer<Integer, IFahIAsyncStreamDataBlock>> consumerSupplier;
    /**
     * While true, putToQueue either refuses or blocks producers; it starts true, and
     * setConsumerSupplier sets it true again for a non-null supplier, so intake stays closed until
     * startPipe clears it.
     */
    protected AtomicBoolean pipeLock;
    protected AtomicInteger pipeStatus;

    /**
     * Counts consumer tasks inside their processing loop; its value before incrementing also
     * becomes the new consumer's index.
     */
    protected AtomicInteger activeConsumerCnt;
    /**
     * Raised on each enqueue and lowered on each poll; its monitor is what close and
     * waitForDataBlockCntNotify wait on.
     */
    protected AtomicInteger waitingDataBlockCnt;
    protected IExceptionListener exceptionListener;

    /**
     * Upper bound on active consumers checked in needStartNewConsumer.
     */
    protected int maxConsumerCnt = 10;
    /**
     * Waiting blocks allowed per active consumer before another consumer is started.
     */
    protected int queuePreConsumerThreshold = 5;

    /**
     * Futures returned by threadPoolFunc for every started consumer; close waits on a snapshot of
     * them.
     */
    protected List<Future> consumerThreadRefs;

    //endregion
    protected Function<SimplePipeConsumerThread, Future> threadPoolFunc;

    /**
     * The lock starts closed and status starts not running, so nothing can be enqueued until
     * startPipe; a null threadPoolFunc is rejected after the fields are set.
     */
    public FahAsyncStreamPipe(int maxConsumerCnt, Function<SimplePipeConsumerThread, Future> threadPoolFunc) {
        dataQueue = new ConcurrentLinkedQueue<>();
        this.maxConsumerCnt = maxConsumerCnt;

        pipeLock = new AtomicBoolean(true);
        pipeStatus = new AtomicInteger(PIPE_NOT_RUNNING);
        consumerThreadRefs = new LinkedList<>();
        this.threadPoolFunc = threadPoolFunc;
        if (threadPoolFunc == null) {
            throw new IllegalArgumentException("Pipe required Thread Pool cannot be null!");
        }

        activeConsumerCnt = new AtomicInteger(0);
        waitingDataBlockCnt = new AtomicInteger(0);
    }

    public FahAsyncStreamPipe(int maxConsumerCnt, Function<SimplePipeConsumerThread, Future> threadPoolFunc, Function<Object, BiConsumer<Integer, IFahIAsyncStreamDataBlock>> consumerSupplier) {
        this(maxConsumerCnt, threadPoolFunc);
        setConsumerSupplier(consumerSupplier);
    }

    /**
     * Wraps the single callback in a supplier, so every consumer task shares the same
     * dataConsumer.
     */
    public FahAsyncStreamPipe(int maxConsumerCnt, Function<SimplePipeConsumerThread, Future> threadPoolFunc, BiConsumer<Integer, IFahIAsyncStreamDataBlock<E>> dataConsumer) {
        this(maxConsumerCnt, threadPoolFunc);
        setDataConsumer(dataConsumer);
    }

    /**
     * Moves to running only from not-running with a supplier present; in any other state it still
     * clears the queue, futures and counters but leaves status and lock as they were.
     */
    public synchronized void startPipe() {

        int pipeStatus = this.pipeStatus.get();
        if (pipeStatus == PIPE_NOT_RUNNING) {
            if (this.consumerSupplier != null) {
                this.pipeStatus.set(PIPE_STARTING);
            }
        }

        // Blocks dropped here get no Canceled stage report, unlike those removed by
        // clearDataQueue.
        this.dataQueue.clear();
        this.consumerThreadRefs.clear();
        this.activeConsumerCnt.set(0);
        this.waitingDataBlockCnt.set(0);

        if (this.pipeStatus.get() == PIPE_STARTING) {
            __changePipeLock(false);
            updatePipeStatus(PIPE_RUNNING);
        }
    }

    /**
     * Throws when the supplier yields null; the lambda adapts the raw-typed callback to the
     * generic element type.
     */
    protected BiConsumer<Integer, IFahIAsyncStreamDataBlock<E>> getConsumer() {
        BiConsumer<Integer, IFahIAsyncStreamDataBlock> consumer = consumerSupplier.apply(pipeItemKey);
        if (consumer == null) {
            throw new IllegalArgumentException(String.format("(Pipe:%s) Consumer from Supplier cannot be null!", pipeItemKey));
        }
        return (idx, dataBlock) -> consumer.accept(idx, dataBlock);
    }

    /**
     * Synchronized so two producers cannot read the same counts and both start a consumer past
     * maxConsumerCnt; getAndIncrement gives the first consumer index 0.
     */
    protected synchronized boolean checkAndStartConsumerTask() {
        //start more consumer when current consumer cannot process datas in time
        if (needStartNewConsumer(activeConsumerCnt.get(), waitingDataBlockCnt.get(), queuePreConsumerThreshold)) {
            this.consumerThreadRefs.add(this.threadPoolFunc.apply(new SimplePipeConsumerThread(activeConsumerCnt.getAndIncrement(), getConsumer())));
            return true;
        }
        return false;
    }

    /**
     * Starts a consumer when none is active and anything waits, otherwise only if waiting exceeds
     * active times threshold; e.g. threshold 5 with 2 active starts a third at 11 waiting but not
     * at 10, and nothing starts once maxConsumerCnt is reached.
     */
    protected boolean needStartNewConsumer(int activeConsumerCnt, int waitingDataCnt, int threshold) {
        if (waitingDataCnt > 0 && activeConsumerCnt < maxConsumerCnt) {
            if (activeConsumerCnt <= 0) {
                return true;
            }
            return (activeConsumerCnt * threshold < waitingDataCnt);
        }
        return false;
    }

    /**
     * Returns null without enqueuing when the pipe is locked and wait is false; otherwise blocks
     * until unlocked, and interruption is rethrown as a RuntimeException.
     */
    protected IFahIAsyncStreamDataBlock<E> putToQueue(IFahIAsyncStreamDataBlock<E> srcData, boolean wait) {

        //pipe is locked and the caller does not want to wait
        if (pipeLock.get() && !wait) {
            return null;
        }

        // The lock is rechecked after each 200 ms wait, so a notify from __changePipeLock that
        // lands before the wait only delays the producer.
        while (pipeLock.get()) {
            synchronized (pipeLock) {
                try {
                    pipeLock.wait(200);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // Offering before raising the counter and checking consumers means a newly started
        // consumer already finds this block.
        this.dataQueue.offer(srcData);

        waitingDataBlockCnt.incrementAndGet();
        checkAndStartConsumerTask();
        notifyPipeQueueChanged();

        return srcData;
    }

    protected IFahIAsyncStreamDataBlock<E> putToQueue(IFahIAsyncStreamDataBlock<E> srcData) {
        return putToQueue(srcData, true);
    }


    /**
     * Blocks refused while locked are skipped, so the returned list can be shorter than srcDatas.
     */
    public List<IFahIAsyncStreamDataBlock<E>> putToQueue(Object groupKey, Collection<E> srcDatas, boolean wait) {
        List<IFahIAsyncStreamDataBlock<E>> result = new LinkedList<>();
        for (E src : srcDatas) {
            IFahIAsyncStreamDataBlock<E> dataBlock;
            if ((dataBlock = putToQueue(groupKey, src, wait)) == null) {
                continue;
            }
            result.add(dataBlock);
        }
        return result;
    }

    public List<IFahIAsyncStreamDataBlock<E>> putToQueue(Collection<E> srcDatas, boolean wait) {
        return putToQueue(null, srcDatas, wait);
    }

    public IFahIAsyncStreamDataBlock<E> putToQueue(Object groupKey, E srcData, boolean wait) {
        return putToQueue(new FahSimpleAsyncStreamDataBlock(groupKey, srcData), wait);
    }

    public IFahIAsyncStreamDataBlock<E> putToQueue(E srcData, boolean wait) {
        return putToQueue(null, srcData, wait);
    }

    public IFahIAsyncStreamDataBlock<E> putToQueue(Object groupKey, E srcData, int requiredNewPage, int requiredFlush, boolean last, boolean wait) {
        return putToQueue(new FahSimpleAsyncStreamDataBlock<>(groupKey, srcData, requiredNewPage, requiredFlush, last), wait);
    }

    /**
     * Locks intake, reports each queued block as Canceled with failure, zeroes the waiting count,
     * then restores the previous lock state and wakes counter waiters.
     */
    protected synchronized void clearDataQueue() {

        boolean wasLocked = pipeLock.get();
        try {
            __changePipeLock(true);
            while (!dataQueue.isEmpty()) {
                IFahIAsyncStreamDataBlock dataBlock;
                if ((dataBlock = dataQueue.poll()) != null) {
                    dataBlock.onStageCompleted(CDCStageEnum.Canceled, false);
                }
            }
            dataQueue.clear();
            notifyPipeQueueChanged();

            waitingDataBlockCnt.set(0);

        } finally {
            __changePipeLock(wasLocked);
            notifyWaitingDataBlockCntCntChanged();
        }
    }

    /**
     * Only acts while running; force cancels queued blocks, otherwise it polls every 500 ms until
     * consumers empty the queue. STOPPING makes consumer loops exit, then each future is awaited
     * before status returns to not running; intake stays locked afterwards.
     */
    public void close(boolean force) {
        __changePipeLock(true);
        if (this.isRunning()) {
            if (force) {
                clearDataQueue();
            } else {
                notifyPipeQueueChanged();
                while (!dataQueue.isEmpty()) {
                    try {
                        synchronized (waitingDataBlockCnt) {
                            waitingDataBlockCnt.wait(500);
                        }
                    } catch (Exception ex) {
                        logger.error(ex.getMessage(), ex);
                    }
                }
            }
            updatePipeStatus(PIPE_STOPPING);
            List<Future> futures;
            // Copied under the pipe's monitor because checkAndStartConsumerTask adds to this list
            // while holding the same monitor.
            synchronized (this) {
                futures = new ArrayList<>(consumerThreadRefs);
            }
            for (Future future : futures) {
                try {
                    future.get();
                } catch (InterruptedException | ExecutionException e) {

                }
            }
            updatePipeStatus(PIPE_NOT_RUNNING);
        }
    }

    public void close() {
        close(false);
    }

    protected void updatePipeStatus(int statusCode) {
        this.pipeStatus.set(statusCode);
    }

    /**
     * True for every status except running, including starting and stopping.
     */
    public boolean isStopped() {
        int status = this.pipeStatus.get();
        return status != PIPE_RUNNING;
    }

    public boolean isRunning() {
        int status = this.pipeStatus.get();
        return status == PIPE_RUNNING;
    }

    /**
     * Accepts null and discards any exception thrown by close.
     */
    protected static void closeClosable(Closeable src) {
        if (src != null) {
            try {
                src.close();
            } catch (Exception ex) {

            }
        }
    }


    public IFahIAsyncStreamDataBlock<E> peekFromQueue() {
        return dataQueue.peek();
    }

    protected int getWaitingDataBlockCnt() {
        return this.waitingDataBlockCnt.get();
    }

    public int getActiveConsumerCnt() {
        return activeConsumerCnt.get();
    }

    /**
     * notifyAll requires holding the object's monitor, hence the synchronized block.
     */
    protected void __notifyCounterValueChanged(AtomicInteger srcCounter) {
        synchronized (srcCounter) {
            srcCounter.notifyAll();
        }
    }

    protected void notifyActiveConsumerCntChanged() {
        __notifyCounterValueChanged(activeConsumerCnt);
    }

    protected void notifyWaitingDataBlockCntCntChanged() {
        __notifyCounterValueChanged(waitingDataBlockCnt);
    }

    protected void notifyPipeQueueChanged() {
        synchronized (dataQueue) {
            dataQueue.notifyAll();
        }
    }

    /**
     * Timed so an idle consumer wakes after waitTime even if no producer notifies.
     */
    protected void __waitDataQueueChange(long waitTime) throws InterruptedException {
        synchronized (dataQueue) {
            dataQueue.wait(waitTime);
        }
    }

    /**
     * The flag is set before notifying so woken producers read the new value.
     */
    protected synchronized void __changePipeLock(boolean lockStatus) {
        pipeLock.set(lockStatus);
        synchronized (pipeLock) {
            pipeLock.notifyAll();
        }
    }

    public int queueSize() {
        return dataQueue.size();
    }

    public boolean isEmpty() {
        return this.dataQueue.isEmpty();
    }

    public IExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public void setExceptionListener(IExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    public Object getPipeItemKey() {
        return pipeItemKey;
    }

    public void setPipeItemKey(Object pipeItemKey) {
        this.pipeItemKey = pipeItemKey;
    }

    public List<Future> getConsumerThreadRefs() {
        return consumerThreadRefs;
    }

    public void setConsumerThreadRefs(List<Future> consumerThreadRefs) {
        this.consumerThreadRefs = consumerThreadRefs;
    }

    public Function<SimplePipeConsumerThread, Future> getThreadPoolFunc() {
        return threadPoolFunc;
    }

    public void setThreadPoolFunc(Function<SimplePipeConsumerThread, Future> threadPoolFunc) {
        this.threadPoolFunc = threadPoolFunc;
    }

    public int getPipeStatus() {
        return pipeStatus.get();
    }

    public Function<Object, BiConsumer<Integer, IFahIAsyncStreamDataBlock>> getConsumerSupplier() {
        return consumerSupplier;
    }

    /**
     * A non-null supplier locks intake until startPipe opens it; clearing it to null unlocks.
     */
    public void setConsumerSupplier(Function<Object, BiConsumer<Integer, IFahIAsyncStreamDataBlock>> consumerSupplier) {
        this.consumerSupplier = consumerSupplier;
        __changePipeLock(consumerSupplier != null);
    }

    /**
     * The key argument is ignored, so every consumer receives the same callback.
     */
    public void setDataConsumer(BiConsumer<Integer, IFahIAsyncStreamDataBlock<E>> dataConsumer) {
        setConsumerSupplier(key -> (idx, dataBlock) -> dataConsumer.accept(idx, dataBlock));
    }

    //region Consumer Thread
    protected void waitForDataBlockCntNotify(int waitValue) {
        // Blocks until the waiting count is at most waitValue, rechecking every 500 ms; e.g.
        // waitValue 0 returns once every queued block has been polled.
        while (getWaitingDataBlockCnt() > waitValue) {
            try {
                synchronized (this.waitingDataBlockCnt) {
                    this.waitingDataBlockCnt.wait(500);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void waitForDataBlockCnt(int waitForMaxValue) {
        waitForDataBlockCntNotify(waitForMaxValue);
    }

    /**
     * Loops because the counter falls on poll while queue emptiness is checked separately; always
     * returns true once the queue is empty.
     */
    public boolean waitQueueDataCompleted() {
        while (!this.isEmpty()) {
            waitForDataBlockCntNotify(0);
        }
        return true;
    }

    @Override
    public Object getItemKey() {
        return pipeItemKey;
    }

    /**
     * Callable that a thread pool runs; it returns the active consumer count left after it exits.
     */
    public abstract class AbstractPipeConsumerThread<DATA> implements Callable<Integer> {

        protected final int consumerIndex;

        protected final BiConsumer<Integer, DATA> consumer;

        protected AbstractPipeConsumerThread(int consumerIndex, BiConsumer<Integer, DATA> consumer) {
            this.consumerIndex = consumerIndex;
            this.consumer = consumer;
        }

        protected abstract int processQueueData(ConcurrentLinkedQueue<? extends IFahIAsyncStreamDataBlock<E>> dataQueue);

        @Override
        public Integer call() throws Exception {

            // Empty polls are counted in total, not consecutively, since a productive poll never
            // resets checkCnt.
            int checkCnt = EmptyQueue_ReCheckTimes;

            do {
                notifyActiveConsumerCntChanged();
                while (isRunning() && checkCnt > 0) {
                    if (processQueueData(dataQueue) <= 0) {
                        checkCnt--;
                    }
                }
                int result = activeConsumerCnt.decrementAndGet();
                notifyActiveConsumerCntChanged();
                // A consumer exits when the pipe stops or the queue is empty; otherwise it rejoins
                // the active count with a fresh check budget.
                if (!isRunning() || (isEmpty() && isRunning())) {
                    return result;
                } else {
                    //if has more data, inc activeConsumerCnt, and re checkCnt
                    checkCnt = EmptyQueue_ReCheckTimes;
                    activeConsumerCnt.incrementAndGet();
                }
            } while (true);
        }
    }

    /**
     * Handles one block per poll and reports Started then Completed stages around the callback.
     */
    public class SimplePipeConsumerThread extends AbstractPipeConsumerThread<IFahIAsyncStreamDataBlock<E>> {

        protected SimplePipeConsumerThread(int consumerIndex, BiConsumer<Integer, IFahIAsyncStreamDataBlock<E>> consumer) {
            super(consumerIndex, consumer);
        }

        @Override
        protected int processQueueData(ConcurrentLinkedQueue<? extends IFahIAsyncStreamDataBlock<E>> dataQueue) {
            IFahIAsyncStreamDataBlock<E> dataBlock;
            int processCnt = 0;

            dataBlock = null;
            try {
                if ((dataBlock = dataQueue.poll()) != null) {
                    // Counter is lowered and waiters notified before processing, so
                    // waitForDataBlockCnt sees progress as soon as a block is taken.
                    waitingDataBlockCnt.decrementAndGet();
                    notifyWaitingDataBlockCntCntChanged();
                    // A block already completed or held elsewhere is skipped but still counts as
                    // processed.
                    if (dataBlock.lock()) {
                        dataBlock.onStageCompleted(CDCStageEnum.Started, true);
                        this.consumer.accept(this.consumerIndex, dataBlock); // process data
                        dataBlock.onStageCompleted(CDCStageEnum.Completed, true);
                        dataBlock.unlock();
                    }
                    processCnt++;
                } else {
                    __waitDataQueueChange(ConsumerOnEmptyQueue_SleepTime);
                }
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
                if (exceptionListener != null) {
                    exceptionListener.onError(ex);
                }
                if (dataBlock != null) {
                    dataBlock.onStageCompleted(CDCStageEnum.Completed, false);
                }
            }
            return processCnt;
        }
    }

    /**
     * Collects up to batchSize claimable blocks per poll and passes them to the callback as one
     * list.
     */
    public class BatchProcessPipeConsumerThread extends AbstractPipeConsumerThread<List<IFahIAsyncStreamDataBlock<E>>> {

        protected int batchSize;

        protected List<IFahIAsyncStreamDataBlock<E>> __currentBatchCache;
        protected int __currentBatchCnt = 0;

        protected BatchProcessPipeConsumerThread(int consumerIndex, BiConsumer<Integer, List<IFahIAsyncStreamDataBlock<E>>> consumer, int batchSize) {
            super(consumerIndex, consumer);
            this.batchSize = batchSize;
            this.__currentBatchCache = new ArrayList<>(batchSize);
        }

        @Override
        protected int processQueueData(ConcurrentLinkedQueue<? extends IFahIAsyncStreamDataBlock<E>> dataQueue) {

            IFahIAsyncStreamDataBlock<E> dataBlock;
            boolean sucessFlag = true;
            int processCnt = 0;

            __currentBatchCnt = 0;
            __currentBatchCache.clear();

            try {
                // Blocks that fail lock are dropped and do not count toward batchSize; e.g. with
                // batchSize 3 and one such block, four may be polled.
                while (__currentBatchCnt < batchSize && (dataBlock = dataQueue.poll()) != null) {
                    waitingDataBlockCnt.decrementAndGet();

                    if (dataBlock.lock()) {
                        __currentBatchCache.add(dataBlock);
                        __currentBatchCnt++;
                    }
                }
                if (!__currentBatchCache.isEmpty()) {
                    // Waiters are notified once per batch; on success each block is reported
                    // Completed, with no Started stage.
                    notifyWaitingDataBlockCntCntChanged();
                    this.consumer.accept(this.consumerIndex, __currentBatchCache); // process data
                    __currentBatchCache.forEach(d -> d.onStageCompleted(CDCStageEnum.Completed, true));
                    processCnt += __currentBatchCache.size();
                } else {
                    // An empty batch waits on the queue monitor, and the zero count feeds the
                    // caller's empty-poll budget.
                    __waitDataQueueChange(ConsumerOnEmptyQueue_SleepTime);
                }
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
                if (exceptionListener != null) {
                    exceptionListener.onError(ex);
                }
                sucessFlag = false;
            } finally {
                // Reports every block in the batch with success false when the batch consumer
                // threw. On failure processCnt stays 0, so the failure counts as an empty poll.
                if (!sucessFlag) {
                    for (IFahIAsyncStreamDataBlock<?> data : __currentBatchCache) {
                        data.onStageCompleted(CDCStageEnum.Completed, sucessFlag);
                    }
                }
            }
            return processCnt;
        }
    }

    //endregion

    public int getMaxConsumerCnt() {
        return maxConsumerCnt;
    }

    public void setMaxConsumerCnt(int maxConsumerCnt) {
        this.maxConsumerCnt = maxConsumerCnt;
    }

    public int getQueuePreConsumerThreshold() {
        return queuePreConsumerThreshold;
    }

    public void setQueuePreConsumerThreshold(int queuePreConsumerThreshold) {
        this.queuePreConsumerThreshold = queuePreConsumerThreshold;
    }

    public long getConsumerOnEmptyQueue_SleepTime() {
        return ConsumerOnEmptyQueue_SleepTime;
    }

    public void setConsumerOnEmptyQueue_SleepTime(long consumerOnEmptyQueue_SleepTime) {
        ConsumerOnEmptyQueue_SleepTime = consumerOnEmptyQueue_SleepTime;
    }

    public int getEmptyQueue_ReCheckTimes() {
        return EmptyQueue_ReCheckTimes;
    }

    public void setEmptyQueue_ReCheckTimes(int emptyQueue_ReCheckTimes) {
        EmptyQueue_ReCheckTimes = emptyQueue_ReCheckTimes;
    }

    public ILogHandler getLogger() {
        return logger;
    }

    public void setLogger(ILogHandler logger) {
        this.logger = logger;
    }
}
