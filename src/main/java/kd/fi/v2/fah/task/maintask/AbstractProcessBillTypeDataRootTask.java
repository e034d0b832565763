/*
 * Root task that walks the request's task groups in order, runs each supported group, and blocks
 * until that group's sub-task futures finish before moving to the next. Sub-tasks are built by a
 * shared factory from input batches taken out of a result cache, and their futures collect in
 * currentTaskGrpSubTaskFutures. The class is also the status listener for its sub-tasks:
 * dispatch-group batch results are cached and counted in taskGrpBatchBarrier. cacheService must be
 * set through setCacheService before doTaskJob or executeBatch runs, because the constructor does
 * not assign it.
 */
package kd.fi.v2.fah.task.maintask;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Future;

import kd.bos.logging.Log;
import kd.bos.logging.logback.LogbackFactory;
import kd.fi.v2.fah.cache.common.ITaskResultCacheManager;
import kd.fi.v2.fah.task.FahDataProcessTaskFactory;
import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.common.DummyFuture;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.statistics.FahTaskGrpBatchBarrier;
import kd.fi.v2.fah.task.statistics.TaskBatchStatusStatistics;

/**
 * 处理指定类型单据的入口任务
 */
public class AbstractProcessBillTypeDataRootTask<V> extends AbstractCommonDataWorkTaskEx<ProcessBillDataRootTaskInputParam, V> implements ITaskStatusChangeListener {

    private final static Log log = LogbackFactory.getLog(AbstractProcessBillTypeDataRootTask.class);

    /**
     * 固定从一级根任务创建相关衍生的其它子任务
     */
    protected static FahDataProcessTaskFactory factory = FahDataProcessTaskFactory.getInstance();

    /**
     * 缓存数据操作句柄
     */
    protected ITaskResultCacheManager cacheService;

    /**
     * 当前任务分组中已提交的子任务
     */
    protected Queue<Future<?>> currentTaskGrpSubTaskFutures;

    /**
     * 任务分组批处理控制器
     */
    protected FahTaskGrpBatchBarrier taskGrpBatchBarrier;

    /**
     * 是否启用单机根任务内部并行处理（组内的子任务并行），默认不启用
     */
    protected boolean enableParallel = false;

    /**
     * 根任务上下文信息
     */
    protected ProcessBillDataRootTaskContext rootTaskContext;

    /**
     * The root context is built from the same input, and that context's constructor throws
     * IllegalArgumentException on a null input. cacheService is left null here.
     */
    public AbstractProcessBillTypeDataRootTask(ProcessBillDataRootTaskInputParam inputParam) {
        super(inputParam);
        this.rootTaskContext = new ProcessBillDataRootTaskContext(inputParam);
        this.taskGrpBatchBarrier = new FahTaskGrpBatchBarrier();
    }

    @Override
    protected V doTaskJob() throws Exception {
        // The request id comes from the root context's inherited state and keys every cache entry
        // for this request.
        long requestId_cache = this.rootTaskContext.getRequestId();
        String cacheTypeKey = cacheService.buildCacheTypeKey(requestId_cache, FahTaskGrpTypeEnum.Submit_Bill_Request_TaskGrp.name());
        Iterator<FahTaskGrpTypeEnum> taskGrpIterator = rootTaskContext.getTaskGrpIterator();
        // A fresh queue is made on each run, and the same queue is used for every group in this
        // run.
        currentTaskGrpSubTaskFutures = new LinkedList<>();
        FahTaskGrpTypeEnum taskGrp;
        while (taskGrpIterator.hasNext()) {
            // Null entries in the task-group array are skipped.
            if ((taskGrp = taskGrpIterator.next()) == null) {
                continue;
            }
            // Only the dispatch-rule group is executed. Any other group is reported through
            // onException, with the group itself as the error data, and the loop goes on, because
            // the onException here does not stop it.
            switch (taskGrp) {
                case Found_Bill_DispatchRule_TaskGrp:
                    ProcessBillDataRootTaskInputParam rootTaskInputParam = getInputParam();
                    this.doTaskJob_Found_Bill_DispatchRule_TaskGrp(rootTaskInputParam);
                    cacheTypeKey = cacheService.buildCacheTypeKey(requestId_cache, taskGrp.name());
                    // Waiting here keeps groups strictly sequential, so a later group never starts
                    // while this group's sub-tasks are still running.
                    this.waitTaskGrpCompleted();//等待所有任务结束
                    break;
                default:
                    onException(this, this.currentBatchSeqNo, "No support Task Group Code:" + taskGrp, taskGrp, null);
            }
        }
        // taskResult is an inherited field; nothing in this loop assigns it.
        return this.taskResult;
    }

    /**
     * 等待当前任务分组的所有任务完成后再继续执行下一任务分组
     */
    protected void waitTaskGrpCompleted() {
        // Entries are read but not removed. Null futures are skipped; executeSubTask returns one
        // when enableParallel is true.
        Iterator<Future<?>> it = this.currentTaskGrpSubTaskFutures.iterator();
        Future<?> subTaskFuture;
        while (it.hasNext()) {
            if ((subTaskFuture = it.next()) == null) {
                continue;
            }
            try {
                // A failing future is passed to onException(ex), and waiting continues with the
                // next future, so one failure does not stop the rest from being awaited.
                subTaskFuture.get();
            } catch (Exception ex) {
                this.onException(ex);
            }
        }
    }

    /******************************************************************************************************************
     * 业务逻辑相关处理区域
     *******************************************************************************************************************/
    /**
     * 处理找到单据-规则关系阶段
     */
    protected void doTaskJob_Found_Bill_DispatchRule_TaskGrp(ProcessBillDataRootTaskInputParam inputParam) throws Exception {
        //TODO:获取单据-规则关系、然后批量填充规则
    }


    /**
     * 执行指定任务状态中的输入参数批次集合
     */
    protected <T extends IProcessBillDataTaskInputParam> int executeBatch(TaskBatchStatusStatistics taskBatches) throws Exception {
        // A null statistics object means there is nothing to run, so this returns 0.
        if (taskBatches == null) {
            return 0;
        }
        int executedBatchCnt = 0;
        Class<T> inputParamClassType;
        IProcessBillDataTaskInputParam inputParam;
        String cacheTypeKey = taskBatches.getCacheTypeKey();
        inputParamClassType = taskBatches.getTargetCacheClassType();
        // Each next() gives a batch number, and that batch's input is taken out of the cache.
        // Batches whose input is missing are skipped and not counted. For example, with batches 1,
        // 2 and 3 where 2 is missing, two sub-tasks run and 2 is returned.
        while (taskBatches.hasNext()) {
            if ((inputParam = this.getTaskInputParamBatches(cacheTypeKey, taskBatches.next(), inputParamClassType)) == null) {
                continue;
            }
            //同一时间可能有多个子任务并发执行，故要立即将其加入任务执行监控列表
            synchronized (this) {
                // Locking this keeps the add to the non-thread-safe LinkedList and the count
                // increment together when sub-tasks run concurrently.
                this.currentTaskGrpSubTaskFutures.add(this.executeSubTask(inputParam));
                executedBatchCnt++;
            }
        }
        return executedBatchCnt;
    }

    protected <T extends IProcessBillDataTaskInputParam> T getTaskInputParamBatches(String cacheTypeKey, int batchSeqNo, Class<T> inputParamClassType) {
        // getAndRemove means each cached batch can be taken only once. The batch number is stamped
        // onto the input so the sub-task carries it.
        T inputParam = this.cacheService.getAndRemove(cacheTypeKey, batchSeqNo, inputParamClassType);
        if (inputParam != null) {
            inputParam.setBatchSeqNo(batchSeqNo);
        }
        return inputParam;
    }

    /**
     * The factory is given this root task along with the input. In serial mode the sub-task runs
     * on the calling thread, its result is wrapped in a DummyFuture, and any exception from call
     * propagates out of executeBatch. When enableParallel is true this returns null and the
     * sub-task is not called.
     */
    protected Future executeSubTask(IProcessBillDataTaskInputParam inputParam) throws Exception {
        IFahDataWorkTask subTask = factory.buildTaskInstance(inputParam, this);
        if (enableParallel) {
            return null;
        } else {
            return new DummyFuture<>(subTask.call());
        }
    }

    @Override
    public void beforeTaskStart(IFahDataWorkTask srcWorkTask) {

    }

    @Override
    public boolean onException(IFahDataWorkTask srcWorkTask, int batchSeqNo, String errorMsg, Object errorDataParam, Throwable ex) {
        // Accepts every reported error by returning true without recording anything.
        return true;
    }

    @Override
    public boolean onBatchCompleted(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult, boolean withError) {
        // A call without a source task is accepted and does nothing.
        if (srcWorkTask == null) {
            return true;
        }
        // The source task's type code must be a FahTaskGrpTypeEnum; any other type throws
        // ClassCastException, and a null type makes the switch throw NullPointerException.
        FahTaskGrpTypeEnum taskGrpType = (FahTaskGrpTypeEnum) srcWorkTask.getTaskTypeCode();
        String cacheTypeKey = this.cacheService.buildCacheTypeKey(this.rootTaskContext.getRequestId(), taskGrpType);
        switch (taskGrpType) {
            case Bill_Dispatch_TaskGrp:
                // Stores the batch result under the group key and batch number, then counts one
                // batch for the dispatch group. Execution falls through to default, so
                // every case returns true.
                this.cacheService.put(cacheTypeKey, batchSeqNo, batchResult);
                this.taskGrpBatchBarrier.addTaskGrpBatchCnt(taskGrpType);
            default:
                return true;
        }
    }

    @Override
    public boolean onPartitionGrpCompleted(IFahDataWorkTask srcWorkTask) {
        return true;
    }

    /**
     * 处理完单据-规则映射后,事件执行批处理完成后开启事件-凭证映射处理
     */
    protected boolean onBatchCompleted_Bill_Dispatch_Task(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object taskResult, boolean withError) {
        return true;
    }

    /**
     * 事件映射批处理完成后开启凭证规则映射处理
     */
    protected boolean onBatchCompleted_Bill_To_Event_Task(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object taskResult, boolean withError) {
        return true;
    }

    @Override
    public void afterTaskCompleted(IFahDataWorkTask srcWorkTask, Object taskResult, boolean withError) {
        // The cast needs the type code to be a FahTaskGrpTypeEnum or null.
        FahTaskGrpTypeEnum taskType = (FahTaskGrpTypeEnum) srcWorkTask.getTaskTypeCode();
        // A switch on a null enum throws NullPointerException, so a null type returns early.
        if (taskType == null) {
            return;
        }
        // Only the dispatch and bill-to-event groups reach a handler. Both are passed this root's
        // currentBatchSeqNo, not the sub-task's batch number, and both handlers return true
        // without acting. The other listed groups and any unlisted value do nothing.
        switch (taskType) {
            case Bill_Dispatch_TaskGrp:
                this.onBatchCompleted_Bill_Dispatch_Task(srcWorkTask, this.currentBatchSeqNo, taskResult, withError);
                break;
            case Bill_To_Event_TaskGrp:
                this.onBatchCompleted_Bill_To_Event_Task(srcWorkTask, this.currentBatchSeqNo, taskResult, withError);
                break;
            case Event_To_XLA_TaskGrp:
                //当前无任何需要处理的地方
                break;
            case XLA_To_InterfaceVoucher_TaskGrp:
                //当前无任何需要处理的地方
                break;
            case InterfaceVoucher_PushTo_GL_TaskGrp:
                //当前无任何需要处理的地方
                break;
            case GLVoucher_Validate_And_Sumbit_TaskGrp:
                //当前无任何需要处理的地方
                break;
            case GLVoucher_Writeback_TaskGrp:
                //当前无任何需要处理的地方
        }
    }

    public ProcessBillDataRootTaskContext getRootTaskContext() {
        return rootTaskContext;
    }

    public void setRootTaskContext(ProcessBillDataRootTaskContext rootTaskContext) {
        this.rootTaskContext = rootTaskContext;
    }

    public ITaskResultCacheManager getCacheService() {
        return cacheService;
    }

    /**
     * Must be called before doTaskJob or executeBatch; both read cacheService.
     */
    public void setCacheService(ITaskResultCacheManager cacheService) {
        this.cacheService = cacheService;
    }

    public boolean isEnableParallel() {
        return enableParallel;
    }

    /**
     * When true, executeSubTask no longer runs sub-tasks and returns null futures.
     */
    public void setEnableParallel(boolean enableParallel) {
        this.enableParallel = enableParallel;
    }
}
