/*
 * Base for work tasks driven by a bill-data input parameter. Construction builds the task's meta
 * info from the request id and task group type of the input, plus a new task id. The shorter
 * constructors fall back to a null status listener and a new, default group condition.
 */
package kd.fi.v2.fah.task.common;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 财务会计处理任务定义抽象类
 *
 * @param <IN_PARAM>
 */
public abstract class AbstractCommonDataWorkTaskEx<IN_PARAM extends IProcessBillDataTaskInputParam, TASK_RESULT> extends AbstractFahBaseDataWorkTask<Long,Long, FahTaskGrpTypeEnum, TASK_RESULT, BaseTaskMetaInfo<Long, Long, FahTaskGrpTypeEnum>> {


    protected IN_PARAM inputParam;

    protected AbstractCommonDataWorkTaskEx(IN_PARAM inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        // inputParam is dereferenced here, before the field is set, so a null input fails during
        // construction.
        super(new BaseTaskMetaInfo<>(inputParam.getRequestId(), buildTaskId(), inputParam.getTaskGrpType()), taskStatusChangeListener,taskGroupCondition);
        this.inputParam = inputParam;
    }

    /**
     * 构造函数
     *
     * @param inputParam
     * @param taskStatusChangeListener
     */
    protected AbstractCommonDataWorkTaskEx(IN_PARAM inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        this(inputParam, taskStatusChangeListener,new FahTaskGroupCondition());
    }

    /**
     * 构造函数
     *
     * @param inputParam
     */
    protected AbstractCommonDataWorkTaskEx(IN_PARAM inputParam) {
        this(inputParam, null,new FahTaskGroupCondition());
    }

    /**
     * Shared by every task class in the JVM, so ids stay unique across subclasses and threads.
     */
    private static final AtomicLong LAST_TASK_ID = new AtomicLong();

    /**
     * For example, if the clock reads 1000 and the last id was 1000, the result is 1001. A later
     * call at 1005 returns 1005.
     */
    protected static Long buildTaskId() {
        // The task id is the wall-clock time in milliseconds at construction, raised above the last id issued so each id is unique.
        return LAST_TASK_ID.updateAndGet(last -> Math.max(System.currentTimeMillis(), last + 1));
    }

    public IN_PARAM getInputParam() {
        return inputParam;
    }

    public void setInputParam(IN_PARAM inputParam) {
        this.inputParam = inputParam;
    }
}
