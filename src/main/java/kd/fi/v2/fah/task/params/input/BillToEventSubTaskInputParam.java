/*
 * Input parameter for the subtask that turns dispatched bill data into events. It is itself a
 * dispatch result, built by copying another one's ids and collections. It then adds the request
 * id, batch sequence number and a preview flag. Its group and owner task type are the
 * Bill_To_Event values.
 */
package kd.fi.v2.fah.task.params.input;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.event.EventDispatchResult;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 分发业务数据的处理引擎子任务 输入参数
 *
 */
public class BillToEventSubTaskInputParam extends EventDispatchResult implements IProcessBillDataTaskInputParam {

    //请求Id
    protected long requestId;

    //批次序号
    protected int batchSeqNo;

    /**
     * Starts as false, because no constructor sets it; only setPreviewMode changes it.
     */
    protected boolean isPreviewMode;//是否是预览模式

    public BillToEventSubTaskInputParam(long requestId, int batchSeqNo, EventDispatchResult dispatchResult) {
        // Scalar identifiers go through the super constructor. The bill id, entry id and entry id
        // map contents are then appended to this object's own collections.
        super(dispatchResult.getDispatchId(),dispatchResult.getSrcEvtDispatchSchemeId(),dispatchResult.getBillType(),dispatchResult.getGenRuleIds(),dispatchResult.getSourceEntry());
        this.billIds.addAll(dispatchResult.getBillIds());
        this.billEntryIds.addAll(dispatchResult.getBillEntryIds());
        this.billEntryIdMap.putAll(dispatchResult.getBillEntryIdMap());
        this.requestId = requestId;
        this.batchSeqNo = batchSeqNo;
    }

    /**
     * Uses batch sequence number 0.
     */
    public BillToEventSubTaskInputParam(long requestId, EventDispatchResult dispatchResult) {
        this(requestId,0,dispatchResult);
    }


    @Override
    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getBatchSeqNo() {
        return batchSeqNo;
    }

    @Override
    public void setBatchSeqNo(int batchSeqNo) {
        this.batchSeqNo = batchSeqNo;
    }

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.Bill_To_Event_TaskGrp;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.Bill_To_Event_Task;
    }

    public boolean isPreviewMode() {
        return isPreviewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        isPreviewMode = previewMode;
    }
}
