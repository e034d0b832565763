package kd.fi.v2.fah.task.common;

import java.util.concurrent.Callable;

/**
 * 财务会计数据处理任务：可直接在当前线程调用，也可提交给线程池执行
 *
 * @param <REQ>   请求id类型
 * @param <TID>   任务id类型
 * @param <TTYPE> 任务类型(任务组)
 * @param <V>     任务结果类型
 * @param <META>  任务元信息类型
 */
public interface IFahDataWorkTask<REQ, TID, TTYPE, V, META extends BaseTaskMetaInfo<REQ, TID, TTYPE>> extends Callable<V> {

    /**
     * 任务id
     */
    TID getTaskId();

    /**
     * 任务类型(所属任务组)
     */
    TTYPE getTaskTypeCode();

    /**
     * 任务状态变化的监听器，任务开始、出错、批次完成、结束时通知它
     */
    void setTaskStatusChangeListener(ITaskStatusChangeListener taskStatusChangeListener);

    /**
     * 任务所在任务组的共享条件
     */
    void setTaskGroupCondition(FahTaskGroupCondition taskGroupCondition);
}
