/*
 * Iterates the sequence numbers of a task group's submitted batches from nextBatchSeqNo up to
 * submittedBatchCnt - 1. cacheTypeKey and the target class say where and as what type each batch's
 * cached input is read. The fields are protected, with no setters here, so subclasses fill them.
 * The iterator state itself is serialized.
 */
package kd.fi.v2.fah.task.statistics;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 任务组提交批次的状态统计：批次入参缓存在 cacheTypeKey 下，按批次序号 0..批次数-1 依次取出
 */
public class TaskBatchStatusStatistics implements Iterator<Integer>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 批次入参的缓存类型键
     */
    protected String cacheTypeKey;

    /**
     * 缓存中批次入参的类型
     */
    protected Class<?> targetCacheClassType;

    /**
     * 已提交的批次数
     */
    protected int submittedBatchCnt;

    /**
     * 下一个待取的批次序号
     */
    protected int nextBatchSeqNo;

    public String getCacheTypeKey() {
        return cacheTypeKey;
    }

    @SuppressWarnings("unchecked")
    public <T> Class<T> getTargetCacheClassType() {
        // Unchecked cast: asking for the wrong T only fails later, when the class is used.
        return (Class<T>) targetCacheClassType;
    }

    @Override
    public boolean hasNext() {
        // Compares against the live count, so batches submitted later extend the iteration.
        return nextBatchSeqNo < submittedBatchCnt;
    }

    /**
     * 下一个已提交批次的序号
     */
    @Override
    public Integer next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Post-increment returns the current number and then advances. For example, with 3
        // submitted batches, calls return 0, 1, 2, and a fourth throws.
        return nextBatchSeqNo++;
    }

    @Override
    public String toString() {
        return "TaskBatchStatusStatistics{" +
                "cacheTypeKey='" + cacheTypeKey + '\'' +
                ", submittedBatchCnt=" + submittedBatchCnt +
                ", nextBatchSeqNo=" + nextBatchSeqNo +
                '}';
    }
}
