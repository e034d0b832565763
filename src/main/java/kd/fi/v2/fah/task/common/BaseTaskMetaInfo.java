/*
 * Fixed triple of request id, task id and task type. Tasks read their id and type from it; it
 * serializes only if the three values do.
 */
package kd.fi.v2.fah.task.common;

import java.io.Serializable;

/**
 * 任务元信息：所属请求、任务id、任务类型
 */
public class BaseTaskMetaInfo<REQ, TID, TTYPE> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final REQ requestId;

    protected final TID taskId;

    protected final TTYPE taskType;

    public BaseTaskMetaInfo(REQ requestId, TID taskId, TTYPE taskType) {
        this.requestId = requestId;
        this.taskId = taskId;
        this.taskType = taskType;
    }

    public REQ getRequestId() {
        return requestId;
    }

    public TID getTaskId() {
        return taskId;
    }

    public TTYPE getTaskType() {
        return taskType;
    }

    @Override
    public String toString() {
        // Prints each of the three values with its own toString, or "null" when the value is null.
        return "BaseTaskMetaInfo{" +
                "requestId=" + requestId +
                ", taskId=" + taskId +
                ", taskType=" + taskType +
                '}';
    }
}
