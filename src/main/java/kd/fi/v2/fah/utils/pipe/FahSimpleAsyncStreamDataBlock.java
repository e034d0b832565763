/*
 * A stream data block that one consumer at a time can claim with a non-blocking lock, and that is
 * marked completed on its first stage report, after which every claim is refused.
 */
package kd.fi.v2.fah.utils.pipe;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import kd.fi.bd.indexing.constant.CDCStageEnum;
import kd.fi.bd.util.pipe.datablock.SimpleAsyncStreamDataBlock;

public class FahSimpleAsyncStreamDataBlock<E> extends SimpleAsyncStreamDataBlock<E> implements IFahIAsyncStreamDataBlock<E> {

    private ReentrantLock lock = new ReentrantLock();

    private AtomicBoolean completed = new AtomicBoolean(false);

    public FahSimpleAsyncStreamDataBlock(Object groupId, E data, int requiredNewPage, int requiredFlush, boolean last) {
        super(groupId, data, requiredNewPage, requiredFlush, last);
    }

    public FahSimpleAsyncStreamDataBlock(Object groupId, E data, boolean last) {
        super(groupId, data, last);
    }

    public FahSimpleAsyncStreamDataBlock(Object groupId, E data) {
        super(groupId, data);
    }

    public FahSimpleAsyncStreamDataBlock(E data) {
        super(data);
    }


    /**
     * Completion is checked before and after tryLock, so a block completed between the two checks
     * is released and refused; tryLock never blocks.
     */
    @Override
    public boolean lock() {
        if (completed.get()) {
            return false;
        }
        boolean lockResult = lock.tryLock();
        if (lockResult) {
            if (completed.get()) {
                lock.unlock();
                return false;
            }
        }
        return lockResult;
    }

    /**
     * ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold the
     * lock.
     */
    @Override
    public void unlock() {
        lock.unlock();
    }

    @Override
    public boolean isCompleted() {
        return completed.get();
    }

    /**
     * Any stage, Started included, sets completed, so once a consumer reports Started no further
     * lock call on this block succeeds.
     */
    @Override
    public void onStageCompleted(CDCStageEnum completedStageCode, boolean success) {
        completed.set(true);
        super.onStageCompleted(completedStageCode, success);
    }
}
