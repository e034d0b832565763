/*
 * Runs a task as a Callable. call first binds the stored request context, tells the listener the
 * task is starting, runs the subclass's doTaskJob, then reports completion with the result. If
 * doTaskJob throws an Exception, onException logs it, tells the listener, and the same exception
 * is rethrown, so afterTaskCompleted is skipped. Builders set the context and log supplier after
 * construction and before call. The listener and the group condition can also be replaced through
 * setters.
 */
package kd.fi.v2.fah.task.common;

import java.util.function.Supplier;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;

/**
 * 数据处理任务的基类：call() 依次执行 initialization()、通知 beforeTaskStart、doTaskJob()、
 * 通知 afterTaskCompleted；doTaskJob 的异常通知监听器 onException 后原样抛给调用方
 *
 * @param <REQ>         请求id类型
 * @param <TID>         任务id类型
 * @param <TTYPE>       任务类型(任务组)
 * @param <TASK_RESULT> 任务结果类型
 * @param <META>        任务元信息类型
 */
public abstract class AbstractFahBaseDataWorkTask<REQ, TID, TTYPE, TASK_RESULT, META extends BaseTaskMetaInfo<REQ, TID, TTYPE>>
        implements IFahDataWorkTask<REQ, TID, TTYPE, TASK_RESULT, META> {

    /**
     * 任务元信息
     */
    protected final META taskMetaInfo;

    /**
     * 任务处理结果
     */
    protected TASK_RESULT taskResult;

    /**
     * 任务状态变化监听器，可为null
     */
    protected ITaskStatusChangeListener taskStatusChangeListener;

    /**
     * 所在任务组的共享条件
     */
    protected FahTaskGroupCondition taskGroupCondition;

    /**
     * 当前处理的批次序号
     */
    protected int currentBatchSeqNo;

    /**
     * 创建任务时的请求上下文，任务执行时绑定到执行线程
     */
    protected RequestContext requestContext;

    /**
     * 任务日志的提供者，可为null
     */
    protected Supplier<Log> logSupplier;

    /**
     * Listener and group condition may be null; call and onException check the listener before
     * each use.
     */
    protected AbstractFahBaseDataWorkTask(META taskMetaInfo, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        this.taskMetaInfo = taskMetaInfo;
        this.taskStatusChangeListener = taskStatusChangeListener;
        this.taskGroupCondition = taskGroupCondition;
    }

    @Override
    public TASK_RESULT call() throws Exception {
        // Runs before the listener is told, so the listener and doTaskJob both see the task's
        // context on this thread.
        initialization();
        if (taskStatusChangeListener != null) {
            taskStatusChangeListener.beforeTaskStart(this);
        }
        TASK_RESULT result;
        // Only Exception is caught, so an Error from doTaskJob reaches the caller without
        // onException being called.
        try {
            result = doTaskJob();
        } catch (Exception ex) {
            onException(ex);
            // The original exception is rethrown, so a Future wrapping this call reports the real
            // cause.
            throw ex;
        }
        if (taskStatusChangeListener != null) {
            // This path is reached only after success, so withError is passed as false here.
            taskStatusChangeListener.afterTaskCompleted(this, result, false);
        }
        return result;
    }

    /**
     * 执行前的准备：在执行线程上恢复创建任务时的请求上下文(线程池中执行时需要)
     */
    protected void initialization() {
        // With no stored context, the thread keeps whatever context it already had.
        if (requestContext != null) {
            RequestContext.set(requestContext);
        }
    }

    /**
     * 任务的具体处理
     */
    protected abstract TASK_RESULT doTaskJob() throws Exception;

    /**
     * 把本任务的异常报告给监听器，并写入任务日志
     *
     * @return 监听器是否要求继续处理；无监听器时为 true
     */
    protected boolean onException(Throwable ex) {
        if (logSupplier != null) {
            // Logs the task id, the request id from the meta info and the message, with the
            // exception passed last.
            logSupplier.get().error("Task {} of request {} failed: {}", getTaskId(), taskMetaInfo.getRequestId(), ex.getMessage(), ex);
        }
        if (taskStatusChangeListener == null) {
            return true;
        }
        // Reports currentBatchSeqNo as the failing batch, with no error data.
        return taskStatusChangeListener.onException(this, currentBatchSeqNo, ex.getMessage(), null, ex);
    }

    @Override
    public TID getTaskId() {
        return taskMetaInfo.getTaskId();
    }

    @Override
    public TTYPE getTaskTypeCode() {
        return taskMetaInfo.getTaskType();
    }

    @Override
    public void setTaskStatusChangeListener(ITaskStatusChangeListener taskStatusChangeListener) {
        this.taskStatusChangeListener = taskStatusChangeListener;
    }

    public FahTaskGroupCondition getTaskGroupCondition() {
        return taskGroupCondition;
    }

    @Override
    public void setTaskGroupCondition(FahTaskGroupCondition taskGroupCondition) {
        this.taskGroupCondition = taskGroupCondition;
    }

    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public void setLogSupplier(Supplier<Log> logSupplier) {
        this.logSupplier = logSupplier;
    }
}
