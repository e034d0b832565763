/*
 * Base task context. Each instance gets its own group condition, which starts active, and status
 * NEW; requestId stays 0 until a subclass sets it.
 */
package kd.fi.v2.fah.task.context;

import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

/**
 * 数据处理任务上下文的基类：所属请求、任务组的共享条件和任务状态
 */
public class FahDataProcessTaskBaseContext implements IFahDataProcessTaskBaseContext {

    private static final long serialVersionUID = 1L;

    /**
     * 所属的处理请求id
     */
    protected long requestId;

    /**
     * 任务组的共享条件
     */
    protected FahTaskGroupCondition taskGroupCondition = new FahTaskGroupCondition();

    /**
     * 任务状态
     */
    protected TaskStatusEnum taskStatus = TaskStatusEnum.NEW;

    public long getRequestId() {
        return requestId;
    }
}
