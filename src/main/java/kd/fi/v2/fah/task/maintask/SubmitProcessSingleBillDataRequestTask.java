/*
 * Splits the source ids given in the input parameter for a single bill type into request batches,
 * saving each as it is built. The last batch may exceed batchSize to absorb a small remainder
 * instead of leaving a tiny tail batch. Validation checks the one bill type from the input, and
 * the check service can be replaced through its setter.
 */
package kd.fi.v2.fah.task.maintask;

import java.util.ArrayList;

import kd.fi.v2.fah.models.register.RegisterBillType;
import kd.fi.v2.fah.models.request.FahRequestProcessBillDataBatchDTO;
import kd.fi.v2.fah.models.request.FahRequestProcessBillDataTaskDTO;
import kd.fi.v2.fah.services.cache.RegisterBillTypeCheckService;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;

/**
 * 后台任务：提交单据处理请求后台任务（单一单据类型）
 *
 */
public class SubmitProcessSingleBillDataRequestTask extends SubmitProcessBillDataRequestTask {


    public SubmitProcessSingleBillDataRequestTask(SubmitProcessBillDataRequestTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public SubmitProcessSingleBillDataRequestTask(SubmitProcessBillDataRequestTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public SubmitProcessSingleBillDataRequestTask(SubmitProcessBillDataRequestTaskInputParam inputParam) {
        super(inputParam);
    }

    @Override
    protected int createRequestBatch(FahRequestProcessBillDataTaskDTO requestTaskDTO, int batchStartSeqNo, RegisterBillType billType, int batchSize, int notSpiltBatchSize) {
        //按批量大小拆分源单id，剩余数量不超过 batchSize + notSpiltBatchSize 时不再拆分
        ArrayList<Long> splitter = new ArrayList<>(inputParam.getSrcIds());
        int remainIdCnt = splitter.size();
        int pos = 0;
        int batchCnt = 0;
        while (remainIdCnt > 0) {
            // Takes a full batchSize only while more than batchSize + notSpiltBatchSize ids
            // remain; otherwise it takes everything left.
            int splitSize = remainIdCnt > batchSize && remainIdCnt > batchSize + notSpiltBatchSize ? batchSize : remainIdCnt;
            // Passes the range [pos, pos + splitSize) of the copied list as this batch's ids.
            FahRequestProcessBillDataBatchDTO batchDTO = buildRequestTaskBatchDTO(requestTaskDTO.getId(), batchStartSeqNo + batchCnt, billType, splitter.subList(pos, pos + splitSize));
            batchCnt++;
            pos += splitSize;
            remainIdCnt -= splitSize;
            saveRequestTaskBatachDTO(batchDTO);
        }
        return batchCnt;
    }

    @Override
    protected RegisterBillTypeCheckService.RegisterBillTypeCheckResult checkValidateBillTypes() {
        // Checks only the single bill type from getBillType.
        return billTypeCheckService.checkValidateBillType(inputParam.getBillType());
    }
    @Override
    public void setBillTypeCheckService(RegisterBillTypeCheckService checkService){
        this.billTypeCheckService = checkService;
    }

}
