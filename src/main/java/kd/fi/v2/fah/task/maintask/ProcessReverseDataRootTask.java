/*
 * Runs a reverse request as an ordered series of task groups, one after another. doTaskJob walks
 * the group iterator from the root context, builds each group's input parameter carrying the
 * request id, gets the sub task from the shared factory with this root task passed in, and calls
 * it before moving on. Results pass between groups through the cache service: the listener
 * callbacks store batch and event results keyed by request id and group, and the XLA group reads
 * the event output back. The batch helpers pull per-batch inputs from the same cache and queue
 * their futures for waitTaskGrpCompleted.
 */
package kd.fi.v2.fah.task.maintask;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Future;

import kd.bos.logging.Log;
import kd.bos.logging.logback.LogbackFactory;
import kd.fi.v2.fah.cache.common.ITaskResultCacheManager;
import kd.fi.v2.fah.cache.common.SimpleDataDistributeCacheService;
import kd.fi.v2.fah.task.FahDataProcessTaskFactory;
import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.DummyFuture;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.context.ReverseBillDataRootTaskContext;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseEventSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseGLSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseWriteBackInputParam;
import kd.fi.v2.fah.task.params.input.ReverseXLASubTaskInputParam;
import kd.fi.v2.fah.task.params.output.ReverseEventSubTaskOutputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;
import kd.fi.v2.fah.task.statistics.FahTaskGrpBatchBarrier;
import kd.fi.v2.fah.task.statistics.TaskBatchStatusStatistics;
import kd.fi.v2.fah.task.subtask.ReverseEventSubTask;
import kd.fi.v2.fah.task.subtask.ReverseGLSubTask;
import kd.fi.v2.fah.task.subtask.ReverseWriteBackSubTask;
import kd.fi.v2.fah.task.subtask.ReverseXLASubTask;

public class ProcessReverseDataRootTask extends AbstractCommonDataWorkTask<ReverseBillDataRootTaskInputParam> implements ITaskStatusChangeListener {

    private final static Log logger = LogbackFactory.getLog(ProcessReverseDataRootTask.class);

    /**
     * One factory instance is shared by all root tasks; every sub task in this class is built
     * through it from its input parameter.
     */
    protected static FahDataProcessTaskFactory factory = FahDataProcessTaskFactory.getInstance();

    //region Properties

    /**
     * 缓存服务
     */
    protected ITaskResultCacheManager cacheService;

    /**
     * 当前子任务组的处理批次任务结果Future集合
     */
    protected Queue<Future<?>> currentTaskGrpSubTaskFutures;

    /**
     * 每个子任务的批次提交数与完成批次数的并行障碍
     */
    protected FahTaskGrpBatchBarrier taskGrpBatchBarrier;

    /**
     * 是否启用并行处理
     */
    protected boolean enableParallel = false;

    /**
     * 处理根任务上下文
     */
    protected ReverseBillDataRootTaskContext rootTaskContext;

    //endregion

    @Override
    public void beforeTaskStart(IFahDataWorkTask srcWorkTask) {

    }

    /**
     * The context is built from the input parameter and later supplies the request id and the
     * group order; the barrier and cache service are created fresh for each root task.
     */
    public ProcessReverseDataRootTask(ReverseBillDataRootTaskInputParam inputParam) {
        super(inputParam);

        this.rootTaskContext = new ReverseBillDataRootTaskContext(inputParam);

        this.taskGrpBatchBarrier = new FahTaskGrpBatchBarrier();

        this.cacheService = new SimpleDataDistributeCacheService();
    }

    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {

        //region ===激活第一个子任务组===

        long requestId = this.rootTaskContext.getRequestId();

        // Starting key built from the request id and the root group name; it is the key seen by
        // the first group that reads the cache, before cacheTypeKey moves on.
        final String genEvtDataCacheTypeKey = this.cacheService.buildCacheTypeKey(requestId, FahTaskGrpTypeEnum.Reverse_Bill_Data_RootTaskGrp.name());
        //自定义遍历
        Iterator<FahTaskGrpTypeEnum> taskGrpIterator = this.rootTaskContext.getTaskGrpIterator();

        this.currentTaskGrpSubTaskFutures = new LinkedList<>();

        String cacheTypeKey = genEvtDataCacheTypeKey;
        FahTaskGrpTypeEnum taskGrp;

        while (taskGrpIterator.hasNext()) {

            // Null entries from the iterator are skipped without moving the cache key or waiting.
            if ((taskGrp = taskGrpIterator.next()) == null) {
                continue;
            }

            this.rootTaskContext.getTaskBatchGrpStatistic(taskGrp);

            //填充当前批次任务组的任务输入参数
            switch (taskGrp) {

                case Reverse_GL_Voucher_TaskGrp: {

                    ReverseGLSubTaskInputParam glParam = new ReverseGLSubTaskInputParam();
                    glParam.setRequestId(this.inputParam.getRequestId());
                    // The sub task receives this root task, which implements the listener
                    // interface, plus the inherited group condition; call() runs it synchronously,
                    // so the loop continues only after it returns.
                    ReverseGLSubTask subTask = (ReverseGLSubTask) factory.buildTaskInstance(glParam, this, taskGroupCondition);
                    subTask.call();

                    break;
                }

                case Reverse_XLA_TaskGrp: {

                    // Takes and removes the sequence-0 entry under the key of the previously
                    // handled group; afterTaskCompleted stores the Reverse_Event result at
                    // sequence 0, so this group expects to follow the event group, and a missing
                    // entry leaves eventOutput null so the next call throws NullPointerException.
                    ReverseEventSubTaskOutputParam eventOutput = cacheService.getAndRemove(cacheTypeKey, 0, ReverseEventSubTaskOutputParam.class);

                    logger.info("ReverseEventSubTaskOutputParam:{}", eventOutput);

                    ReverseXLASubTaskInputParam xlaParam = new ReverseXLASubTaskInputParam();
                    xlaParam.setMaps(eventOutput.getMaps());
                    xlaParam.setRequestId(this.inputParam.getRequestId());
                    xlaParam.setBillType(eventOutput.getBillType());
                    xlaParam.setIds(eventOutput.getIds());

                    ReverseXLASubTask xlaSubTask = (ReverseXLASubTask) factory.buildTaskInstance(xlaParam, this, taskGroupCondition);
                    xlaSubTask.call();

                    break;
                }

                case Reverse_Event_TaskGrp: {

                    ReverseEventSubTaskInputParam eventParam = new ReverseEventSubTaskInputParam();
                    eventParam.setRequestId(this.inputParam.getRequestId());

                    ReverseEventSubTask eventSubTask = (ReverseEventSubTask) factory.buildTaskInstance(eventParam, this, taskGroupCondition);
                    eventSubTask.call();

                    break;
                }
                case Reverse_Update_Evt_Xla_Tracker_TaskGrp: {

                    ReverseWriteBackInputParam writeBackParam = new ReverseWriteBackInputParam();
                    writeBackParam.setRequestId(this.inputParam.getRequestId());
                    ReverseWriteBackSubTask writeBackSubTask = (ReverseWriteBackSubTask) factory.buildTaskInstance(writeBackParam, this, taskGroupCondition);
                    writeBackSubTask.call();

                    break;
                }

                // These groups do no work here but still move the cache key forward and wait on
                // the futures queue.
                case GLVoucher_Writeback_TaskGrp: {

                    break;
                }

                case Clean_Data_TaskGrp: {

                    break;
                }

                // Unknown groups are reported through onException, and continue skips the key
                // update and the wait, so the next group still reads the previous group's key.
                default: {
                    this.onException(this, this.currentBatchSeqNo, "No support Task Group Code:" + taskGrp, taskGrp, null);
                    continue;
                }

            }//end switch

            // Set after the group runs, so the next group reads the cache under this group's name;
            // for the order Event then XLA, XLA looks under the Reverse_Event_TaskGrp key.
            cacheTypeKey = cacheService.buildCacheTypeKey(requestId, taskGrp.name());

            //后置阻塞
            waitTaskGrpCompleted();

        }//end while

        //endregion

        return (FahSimpleTaskResult) this.taskResult;
    }

    /**
     * Blocks on each queued future in insertion order, skipping null entries; a failure in one is
     * passed to onException and the loop keeps waiting on the rest.
     */
    protected void waitTaskGrpCompleted() {
        Future<?> subTaskFuture;
        Iterator<Future<?>> it = this.currentTaskGrpSubTaskFutures.iterator();
        while (it.hasNext()) {

            if ((subTaskFuture = it.next()) == null) {
                continue;
            }

            try {
                subTaskFuture.get();
            } catch (Exception ex) {
                this.onException(ex);
            }
        }
    }

    /**
     * Returns 0 for null statistics; otherwise takes each batch sequence number in turn, fetches
     * that batch's input from the cache, skips batches with no cached input and queues the sub
     * task's future, so five sequence numbers with two missing inputs return 3.
     */
    protected <T extends IProcessBillDataTaskInputParam> int executeBatch(TaskBatchStatusStatistics taskBatches, String cacheTypeKey, Class<T> inputParamClassType) throws Exception {

        if (taskBatches == null) {
            return 0;
        }

        int executedBatchCnt = 0;

        T inputParam;

        while (taskBatches.hasNext()) {

            if ((inputParam = getTaskInputParamBatches(cacheTypeKey, taskBatches.next(), inputParamClassType)) == null) {
                continue;
            }

            // The queue is a plain LinkedList, so adding and counting happen while holding this
            // task's monitor.
            synchronized (this) {
                this.currentTaskGrpSubTaskFutures.add(executeSubTask(inputParam));
                ++executedBatchCnt;
            }
        }

        return executedBatchCnt;
    }

    /**
     * 从缓存中取出批次子任务的输入参数
     *
     * @param cacheTypeKey
     * @param batchSeqNo
     * @param <T>
     * @param inputParamClassType
     * @return
     */
    protected <T extends IProcessBillDataTaskInputParam> T getTaskInputParamBatches(String cacheTypeKey, int batchSeqNo, Class<T> inputParamClassType) {

        T inputParam = cacheService.getAndRemove(cacheTypeKey, batchSeqNo, inputParamClassType);

        if (inputParam != null) {
            // The sequence number is stamped on the parameter so the sub task carries the batch it
            // came from.
            inputParam.setBatchSeqNo(batchSeqNo);
        }

        return inputParam;
    }

    /**
     * Without parallel processing, which is the default, the sub task runs immediately on the
     * calling thread and its return value is wrapped in a DummyFuture.
     */
    protected Future executeSubTask(IProcessBillDataTaskInputParam inputParam) throws Exception {
        IFahDataWorkTask subTask = factory.buildTaskInstance(inputParam, this);
        if (this.enableParallel) {
            return null;
        } else {
            return new DummyFuture(subTask.call());
        }
    }

    @Override
    public boolean onException(IFahDataWorkTask srcWorkTask, int batchSeqNo, String errorMsg, Object errorDataParam, Throwable ex) {
        // Errors are not acted on here; the callback answers true every time.
        return true;
    }

    @Override
    public boolean onBatchCompleted(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult, boolean withError) {

        // Without a source task there is no group type to key on, so the callback returns at once.
        if (srcWorkTask == null) {
            return true;
        }

        // The source task's type code must be a FahTaskGrpTypeEnum, otherwise the cast throws
        // ClassCastException.
        FahTaskGrpTypeEnum taskGrpType = (FahTaskGrpTypeEnum) srcWorkTask.getTaskTypeCode();

        String cacheTypeKey = this.cacheService.buildCacheTypeKey(this.rootTaskContext.getRequestId(), taskGrpType);

        // Each batch result is stored under the source group's key at its own sequence number, and
        // the barrier count for that group then rises by one.
        this.cacheService.put(cacheTypeKey, batchSeqNo, batchResult);

        this.taskGrpBatchBarrier.addTaskGrpBatchCnt(taskGrpType);

        return true;
    }

    @Override
    public boolean onPartitionGrpCompleted(IFahDataWorkTask srcWorkTask) {
        return false;
    }

    @Override
    public void afterTaskCompleted(IFahDataWorkTask srcWorkTask, Object taskResult, boolean withError) {

        FahTaskGrpTypeEnum taskGrpType = (FahTaskGrpTypeEnum) srcWorkTask.getTaskTypeCode();

        String cacheTypeKey = this.cacheService.buildCacheTypeKey(this.rootTaskContext.getRequestId(), taskGrpType);

        // Only the event group's whole-task result is cached, at sequence 0, the sequence the XLA
        // branch of doTaskJob reads; other group types are ignored.
        switch (taskGrpType) {

            case Reverse_Event_TaskGrp: {

                this.cacheService.put(cacheTypeKey, 0, taskResult);

                break;
            }
        }
    }
}
