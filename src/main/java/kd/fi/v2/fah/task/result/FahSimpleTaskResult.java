/*
 * Serializable result that holds the id of the request a task served.
 */
package kd.fi.v2.fah.task.result;

import java.io.Serializable;

/**
 * 任务的简单处理结果：所属的处理请求id
 */
public class FahSimpleTaskResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 处理请求id，未设置时为null
     */
    private Long requestId;

    public Long getRequestId() {
        return requestId;
    }

    /**
     * Takes a primitive long, so once set the id can no longer be null.
     */
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "FahSimpleTaskResult{requestId=" + requestId + '}';
    }
}
