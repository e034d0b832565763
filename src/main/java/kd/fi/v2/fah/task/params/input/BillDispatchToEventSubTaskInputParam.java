/*
 * Input parameter for the subtask that dispatches bills to event logic. It carries the request id,
 * batch sequence number and bill ids held by the base class, plus the bill type. It can be built
 * straight from a request batch record. It reports Bill_Dispatch_TaskGrp as its task group and
 * Bill_Dispatch_Task as its owner task type.
 */
package kd.fi.v2.fah.task.params.input;

import java.util.Collection;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.models.request.FahRequestProcessBillDataBatchDTO;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 分发单据的事件逻辑子任务 输入参数
 *
 */
public class BillDispatchToEventSubTaskInputParam extends AbstractProcessBillDataTaskInputParam {

    //业务类型
    protected String billType;

    /**
     * Leaves every field at its default; values must then be filled in through setters.
     */
    public BillDispatchToEventSubTaskInputParam() {
    }

    //请求id、请求批次序号、单据类型、分发单据id集
    public BillDispatchToEventSubTaskInputParam(long requestId, int batchSeqNo, String billType, Collection<Long> dispatchBillIds) {
        super(requestId, batchSeqNo, dispatchBillIds);
        this.billType = billType;
    }

    //请求id、业务类型
    public BillDispatchToEventSubTaskInputParam(long requestId, String billType, Collection<Long> dispatchBillIds) {
        super(requestId, 0, dispatchBillIds);
        this.billType = billType;
    }

    /**
     * Maps the batch record's request id, sequence number, source bill type and source bill ids
     * one-to-one onto the four-argument constructor.
     */
    public BillDispatchToEventSubTaskInputParam(FahRequestProcessBillDataBatchDTO requestBatchDTO) {
        this(requestBatchDTO.getRequestId(), requestBatchDTO.getSeqNo(), requestBatchDTO.getSrcBillType(), requestBatchDTO.getSrcBillIds());
    }

    @Override
    public String toString() {
        return "BillDispatchToEventSubTaskInputParam{" +
                "billType='" + billType + '\'' +
                ", requestId=" + requestId +
                ", batchSeqNo=" + batchSeqNo +
                ", taskType=" + getTaskGrpType() +
                ", srcIds=" + srcIds +
                '}';
    }

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.Bill_Dispatch_TaskGrp;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.Bill_Dispatch_Task;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }
}
