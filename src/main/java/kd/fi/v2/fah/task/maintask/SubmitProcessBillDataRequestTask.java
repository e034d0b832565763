/*
 * Abstract task that records a bill-data processing request and splits its source bills into
 * batches. doTaskJob first has the subclass check the bill types, draws one request id from
 * idProvider and builds the request DTO. Then, inside a new transaction, it calls
 * createRequestBatch for each valid bill type, adding up the batch counts, and saves the request
 * header; any throwable marks rollback and is rethrown. saveRequestTaskBatachDTO persists one
 * batch and reports it to the listener. idProvider must be set through setIdProvider before the
 * task runs.
 */
package kd.fi.v2.fah.task.maintask;

import java.util.Collection;
import java.util.Map;
import java.util.function.BiFunction;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.v2.fah.constant.enums.event.FahEventGenOprEnum;
import kd.fi.v2.fah.dao.task.FahRequestTaskDaoImpl;
import kd.fi.v2.fah.models.register.RegisterBillType;
import kd.fi.v2.fah.models.request.FahRequestProcessBillDataBatchDTO;
import kd.fi.v2.fah.models.request.FahRequestProcessBillDataTaskDTO;
import kd.fi.v2.fah.services.cache.RegisterBillTypeCheckService;
import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;
import kd.fi.v2.fah.util.BuildEvtDataUtil;

/**
 * 提交处理单据任务
 * （提交异步处理ERP的业务单据数据）
 */
public abstract class SubmitProcessBillDataRequestTask extends AbstractCommonDataWorkTask<SubmitProcessBillDataRequestTaskInputParam> {

    /**
     * 当前模块注册的单据类型的定义服务
     */
    protected RegisterBillTypeCheckService billTypeCheckService = RegisterBillTypeCheckService.getInstance();

    /**
     * 本次任务源单据检查结果
     */
    protected RegisterBillTypeCheckService.RegisterBillTypeCheckResult billTypeCheckResult;

    /**
     * ID生成器
     */
    protected BiFunction<String, Integer, long[]> idProvider;


    /**
     * 激活任务时指定处理各种单据对象的批次大小
     */
    protected int batchSize;

    /**
     * Table names passed to idProvider to choose the sequence an ID is drawn from; the header name
     * yields the request id and the batch name one id per batch.
     */
    protected static final String TAB_RequestTask_Header = "t_fah_request_task";
    protected static final String TAB_RequestTask_Batch = "t_fah_task_batch";
    protected static final String TAB_RequestTask_Batch_EN = "t_fah_task_batch_en";

    public SubmitProcessBillDataRequestTask(SubmitProcessBillDataRequestTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
        // Batch size comes from the system parameter with 999 as the fallback; a non-numeric value
        // makes parseInt throw NumberFormatException and the task cannot be built.
        this.batchSize = Integer.parseInt(SysParamConfig.get("fah.evt.buildEvtBillBatchSize", "999"));
    }

    public SubmitProcessBillDataRequestTask(SubmitProcessBillDataRequestTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
        this.batchSize = Integer.parseInt(SysParamConfig.get("fah.evt.buildEvtBillBatchSize", "999"));
    }

    public SubmitProcessBillDataRequestTask(SubmitProcessBillDataRequestTaskInputParam inputParam) {
        super(inputParam);
        this.batchSize = Integer.parseInt(SysParamConfig.get("fah.evt.buildEvtBillBatchSize", "999"));
    }

    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {

        this.billTypeCheckResult = this.checkValidateBillTypes();

        //获取本次任务ID，数量为1
        long requestId = this.idProvider.apply(TAB_RequestTask_Header,1)[0];

        ((FahSimpleTaskResult) this.taskResult).setRequestId(requestId);

        // 构造总线任务表请求参数
        FahRequestProcessBillDataTaskDTO requestTaskDTO = this.buildRequestTaskDTO(requestId);

        // 整理单据，创建单据批任务
        final int notSplitBatchSize = batchSize/3;
        // notSplitBatchSize above is a third of batchSize, so 999 gives 333; totalBatchCnt is the
        // running batch count, passed to each createRequestBatch call as its starting offset and
        // increased by its return value, so if the first type yields 4 batches the second call
        // receives 4.
        int totalBatchCnt = 0;
        // The batch writes and the header save run in a new transaction; on any failure it is
        // marked for rollback before the error is rethrown, so one bad bill type rolls back the
        // whole transaction.
        try (TXHandle txHandle = TX.requiresNew()) {
            try {

                for (RegisterBillType billType : this.billTypeCheckResult.getValidBillType()) {
                    totalBatchCnt += this.createRequestBatch(requestTaskDTO, totalBatchCnt, billType, batchSize, notSplitBatchSize);
                }

                // The header is saved only after every bill type's batches are created, within the
                // same transaction.
                this.saveRequestTaskDTO(requestTaskDTO);
            } catch (Throwable e) {
                txHandle.markRollback();
                throw e;
            }
        }

        return (FahSimpleTaskResult) this.taskResult;
    }

    /**
     * 构造本次请求的任务记录
     *
     * @param requestId
     * @return
     */
    protected FahRequestProcessBillDataTaskDTO buildRequestTaskDTO(long requestId) {

        FahRequestProcessBillDataTaskDTO dataTaskDTO = new FahRequestProcessBillDataTaskDTO();
        dataTaskDTO.setId(requestId);

        // Index 0 of the date range is the start and index 1 the end; with no range both dates
        // stay unset.
        if (null != inputParam.getQueryDateRange()) {
            dataTaskDTO.setQueryStartDate(inputParam.getQueryDateRange()[0]);
            dataTaskDTO.setQueryEndDate(inputParam.getQueryDateRange()[1]);
        }

        // The processed count is the number of source ids, so getSrcIds must not return null.
        dataTaskDTO.setProcessEvtCnt(this.inputParam.getSrcIds().size());

        return dataTaskDTO;
    }

    /**
     * 保存本次查询请求的任务记录
     *
     * @param requestTaskDTO
     * @return
     */
    protected boolean saveRequestTaskDTO(FahRequestProcessBillDataTaskDTO requestTaskDTO) {

        final String taskType = getTaskType();

        // The two calls differ only in the date arguments, which are null when no query range was
        // given; the method returns true in both cases.
        if (null == this.inputParam.getQueryDateRange())
            FahRequestTaskDaoImpl.createNewRequest(
                    requestTaskDTO.getId(),
                    this.inputParam.getBillTypes(),
                    this.inputParam.getOrgIds(),
                    taskType,
                    this.inputParam.getSrcIds().size(),
                    null,
                    null
            );
        else
            FahRequestTaskDaoImpl.createNewRequest(
                    requestTaskDTO.getId(),
                    this.inputParam.getBillTypes(),
                    this.inputParam.getOrgIds(),
                    taskType,
                    this.inputParam.getSrcIds().size(),
                    this.inputParam.getQueryDateRange()[0],
                    this.inputParam.getQueryDateRange()[1]
            );


        return true;
    }

    public String getTaskType(){

        final Map<String, String> paramMap = this.inputParam.getSrcOperationParamMap();
        // Without an operation parameter map the request is treated as a reverse operation.
        if(null == paramMap){

            return FahEventGenOprEnum.REVERSE_GL_XLA_EVENT.getCode();
        }

        boolean previewMode = this.inputParam.isPreviewMode();

        String includeTaskGrp = paramMap.get("includeTaskGrp");

        // Default once the map exists; it stays CREATE_EVENT when includeTaskGrp is missing, when
        // the GL submit group is included in preview mode, and when it is left out outside preview
        // mode.
        String taskType = FahEventGenOprEnum.CREATE_EVENT.getCode();
        if(null != includeTaskGrp) {
            // 是否包含提交总账任务组
            boolean contains = includeTaskGrp.contains(String.valueOf(FahTaskGrpTypeEnum.GLVoucher_Validate_And_Sumbit_TaskGrp.getCode()));
            if (!contains && previewMode) {
                // 不发布总账项, 且是预览模式 为 "创建内部凭证"
                taskType = FahEventGenOprEnum.CREATE_TMP_EVENT.getCode();
            }
            if(contains && !previewMode) {
                //发布总账 + 非预览模式 为 "生成内部凭证并推送总账"
                taskType = FahEventGenOprEnum.CREATE_EVENT_DELIVER_GL.getCode();
            }
        }
        return taskType;
    }

    /**
     * 创建批次任务组
     * 本任务的关键职责
     */
    protected abstract int createRequestBatch(FahRequestProcessBillDataTaskDTO requestTaskDTO, int totalBatchCnt, RegisterBillType billType,
                                     int batchSize, int notSplitBatchSize);

    /**
     * 根据单据类型构造批次
     *
     * @param requestId
     * @param seqNo
     * @param billType
     * @param srcBillIds
     * @return
     */
    protected FahRequestProcessBillDataBatchDTO buildRequestTaskBatchDTO(long requestId, int seqNo,
                                                                         RegisterBillType billType, Collection<Long> srcBillIds) {

        // Each batch draws its own id from the batch table sequence, one call per batch.
        FahRequestProcessBillDataBatchDTO batchDTO = new FahRequestProcessBillDataBatchDTO(requestId, seqNo, billType.getBillType());
        //获取本次任务批次ID，数量为1
        long batchId = this.idProvider.apply(TAB_RequestTask_Batch,1)[0];

        batchDTO.setId(batchId);
        batchDTO.setSrcBillIds(srcBillIds);

        return batchDTO;
    }


    /**
     * 保存批次数据，构造的有效单据数量可能为0，表示无需处理
     * 这里只保存批次数据，需要依赖批次主数据表已经插入
     *
     * @param requestTaskBatchDTO
     * @return
     */
    protected int saveRequestTaskBatachDTO(FahRequestProcessBillDataBatchDTO requestTaskBatchDTO) {

        // The batch row is written first, then the same DTO goes to the listener as a completed
        // batch with no error; the method returns the batch's sequence number, not a count.
        BuildEvtDataUtil.saveFahTaskBatch(requestTaskBatchDTO.getId(),requestTaskBatchDTO.getRequestId(),requestTaskBatchDTO.getSeqNo(),requestTaskBatchDTO.getSrcBillType(),requestTaskBatchDTO.getSrcBillIds());

        //将子批次提交给监听器处理
        this.taskStatusChangeListener.onBatchCompleted(this, requestTaskBatchDTO.getSeqNo(), requestTaskBatchDTO, false);

        return requestTaskBatchDTO.getSeqNo();
    }


    /**
     * 检查单据类型
     *
     * @return
     */
    protected abstract RegisterBillTypeCheckService.RegisterBillTypeCheckResult checkValidateBillTypes();

    public void setBillTypeCheckService(RegisterBillTypeCheckService billTypeCheckService) {
        this.billTypeCheckService = billTypeCheckService;
    }

    public BiFunction<String, Integer, long[]> getIdProvider() {
        return this.idProvider;
    }

    public void setIdProvider(BiFunction<String, Integer, long[]> idProvider) {
        this.idProvider = idProvider;
    }

}
