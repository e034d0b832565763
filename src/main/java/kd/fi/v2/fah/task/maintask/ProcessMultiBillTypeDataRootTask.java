/*
 * Multi-bill-type root task whose doTaskJob returns null at once, skipping the parent's task-group
 * loop. It extends the raw parent type, so the Long return type is allowed.
 */
package kd.fi.v2.fah.task.maintask;

import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.statistics.FahTaskBatchBarrier;

/**
 * 处理多个指定类型单据的入口任务
 */
public class ProcessMultiBillTypeDataRootTask extends AbstractProcessBillTypeDataRootTask {

    /**
     * 任务批处理控制器
     */
    protected FahTaskBatchBarrier taskBatchBarrier;

    public ProcessMultiBillTypeDataRootTask(ProcessBillDataRootTaskInputParam inputParam) {
        super(inputParam);
    }

    @Override
    protected Long doTaskJob() throws Exception {
        return null;
    }
}
