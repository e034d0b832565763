/*
 * Pairs one batch's task context and result with their runtime classes and batch sequence number,
 * so batches can later be aggregated. The fastjson ordinals fix the JSON field order so each class
 * field comes before the value it describes: context class at 1 and context at 2, result class at
 * 4 and result at 5. The two generic values go through CustomJsonSerializer in both directions.
 */
package kd.fi.v2.fah.task.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Objects;

import kd.fi.v2.fah.serializer.CustomJsonSerializer;
import kd.fi.v2.fah.task.context.IFahDataProcessTaskBaseContext;

/**
 * 批次结果包装类, 用于后续结果聚合
 *
 */
public class TaskBatchResultWrapper<TASK_CONTEXT extends IFahDataProcessTaskBaseContext, BATCH_RESULT> implements Serializable {

    /**
     * 批量task上下文类型
     */
    @JSONField(ordinal = 1)
    protected Class<?> taskContextClassType;

    /**
     * 批量task上下文
     */
    @JSONField(ordinal = 2, serializeUsing = CustomJsonSerializer.class, deserializeUsing = CustomJsonSerializer.class)
    protected TASK_CONTEXT taskContext;



    /**
     * 批量任务序号
     */
    @JSONField(ordinal = 3)
    protected int batchSeqNo;

    /**
     * 批量任务结果类型类
     */
    @JSONField(ordinal = 4)
    protected Class<BATCH_RESULT> batchResultClassType;

    /**
     * 批量任务结果
     */
    @JSONField(ordinal = 5, serializeUsing = CustomJsonSerializer.class, deserializeUsing = CustomJsonSerializer.class)
    protected BATCH_RESULT batchResult;


    public TaskBatchResultWrapper() {

    }

    /**
     * Setting the context through setTaskContext records its runtime class. batchSeqNo stays 0 and
     * batchResult stays null until their setters are called.
     */
    public TaskBatchResultWrapper(TASK_CONTEXT taskContext, Class<BATCH_RESULT> batchResultClassType) {
        this.batchResultClassType = batchResultClassType;
        setTaskContext(taskContext);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, not a getClass comparison, so an instance of a subclass can equal a plain
        // wrapper. All five fields must match, and hashCode hashes the same five, which keeps the
        // two consistent.
        if (!(o instanceof TaskBatchResultWrapper)) return false;
        TaskBatchResultWrapper<?, ?> that = (TaskBatchResultWrapper<?, ?>) o;
        return batchSeqNo == that.batchSeqNo &&
                Objects.equals(taskContextClassType, that.taskContextClassType) &&
                Objects.equals(taskContext, that.taskContext) &&
                Objects.equals(batchResultClassType, that.batchResultClassType) &&
                Objects.equals(batchResult, that.batchResult);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskContextClassType, taskContext, batchSeqNo, batchResultClassType, batchResult);
    }

    @Override
    public String toString() {
        // taskContextClassType is left out of the text, although equals compares it.
        return "TaskBatchResultWrapper{" +
                "taskContext=" + taskContext +
                ", batchSeqNo=" + batchSeqNo +
                ", batchResultClassType=" + batchResultClassType +
                ", batchResult=" + batchResult +
                '}';
    }

    public TASK_CONTEXT getTaskContext() {
        return taskContext;
    }

    /**
     * Each non-null context overwrites the recorded class. A null context clears taskContext but
     * keeps the class recorded from an earlier context, so setting context A and then null still
     * reports A's class.
     */
    public void setTaskContext(TASK_CONTEXT taskContext) {
        this.taskContext = taskContext;

        if (taskContext != null) {
            this.taskContextClassType = taskContext.getClass();
        }
    }

    public Class<?> getTaskContextClassType() {
        return taskContextClassType;
    }

    /**
     * A class set here is replaced by the next non-null setTaskContext call.
     */
    public void setTaskContextClassType(Class<?> taskContextClassType) {
        this.taskContextClassType = taskContextClassType;
    }

    public int getBatchSeqNo() {
        return batchSeqNo;
    }

    public void setBatchSeqNo(int batchSeqNo) {
        this.batchSeqNo = batchSeqNo;
    }

    public Class<BATCH_RESULT> getBatchResultClassType() {
        return batchResultClassType;
    }

    public void setBatchResultClassType(Class<BATCH_RESULT> batchResultClassType) {
        this.batchResultClassType = batchResultClassType;
    }

    public BATCH_RESULT getBatchResult() {
        return batchResult;
    }

    public void setBatchResult(BATCH_RESULT batchResult) {
        this.batchResult = batchResult;
    }
}
