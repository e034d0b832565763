/*
 * Collects per-request failures into two row buffers: failed-bill rows in a FahFailBillsDTOs and
 * log rows in a FahBgTaskLogDetailDTOs. Both buffers are created on first use. Each write calls
 * moveToNextParamRow and then fills that new row's columns, so every setter targets the row just
 * opened. requestId, parent and the log sequence counter are transient; after Java deserialization
 * requestId is 0 and _logSeq is null until addLogDetail recreates it.
 */
package kd.fi.v2.fah.task.context.request;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import kd.fi.v2.fah.constant.enums.event.BillDataProcessErrorCategoryEnum;
import kd.fi.v2.fah.dto.autogen.FahBgTaskLogDetailDTOs;
import kd.fi.v2.fah.dto.autogen.FahFailBillsDTOs;
import kd.fi.v2.fah.log.LogLevelEnum;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

public class ProcessBillRequestErrorContext implements Serializable {
    /**
     * 运行时的父级上下文信息
     */
    protected transient ProcessBillDataRootTaskContext parent;

    /**
     * 当前的缓存请求错误单据的页数
     */
    protected int cachedErrorPageCnt;

    /**
     * 在当前请求中处理出现错误的单据集合
     */
    protected Set<Long> errorBillIds;

    /**
     * 失败单据缓存对象
     */
    protected FahFailBillsDTOs _failBillBuffer;
    protected FahBgTaskLogDetailDTOs _logBuffer;
    /**
     * Numbers log rows from 1 upward; incrementAndGet keeps the numbers distinct even when several
     * threads log at once.
     */
    protected transient AtomicInteger _logSeq = new AtomicInteger(0);

    /**
     * 外部传入的参数
     */
    protected transient long requestId;

    /**
     * 记录获取规则失败的相关单据
     */
    public boolean addDispatchFailedBills(String billType, Collection<Long> billIds, BillDataProcessErrorCategoryEnum msgCode, String msgDetail,
                                          Long dispatchRuleId, Integer dispatchRuleVerNo) {
        // A null or empty id collection returns false and writes neither fail rows nor a log row.
        if (billIds == null || billIds.isEmpty()) {
            return false;
        }
        // Capacity is the bill count with a floor of 8: 3 bills gives 8, 20 bills gives 20.
        int size = Math.max(billIds.size(), 8);
        if (this._failBillBuffer == null) {
            _failBillBuffer = new FahFailBillsDTOs(size);
            // The log buffer gets this capacity only when the fail buffer is created first;
            // otherwise addLogDetail creates it with its default size.
            if (_logBuffer == null) {
                _logBuffer = new FahBgTaskLogDetailDTOs(size);
            }
        }
        // Writes one row per bill id; every row shares the same request id, bill type, message
        // code and rule id and version. A null msgCode throws NullPointerException on the first
        // row.
        for (Long id : billIds) {
            _failBillBuffer.moveToNextParamRow();
            _failBillBuffer.setRequestId(requestId);
            _failBillBuffer.setBillType(billType);
            _failBillBuffer.setSrcBillId(id);
            _failBillBuffer.setMsg(msgCode.getCode());
            _failBillBuffer.setDispatchId(dispatchRuleId);
            _failBillBuffer.setDispatchVersion(dispatchRuleVerNo);
        }
        // Adds a single error log row per call, whatever the number of bills: for example, 50
        // bills give 50 fail rows and 1 log row.
        addErrorLog(msgDetail);
        return true;
    }

    public void addLogDetail(String msg, LogLevelEnum logLevel, TaskStatusEnum taskStatusEnum) {
        if (this._logBuffer == null) {
            _logBuffer = new FahBgTaskLogDetailDTOs();
        }
        // This check is needed because the transient counter is null after deserialization.
        if (this._logSeq == null) {
            _logSeq = new AtomicInteger(0);
        }
        this._logBuffer.moveToNextParamRow();
        this._logBuffer.setid(requestId);
        this._logBuffer.setSeq(this._logSeq.incrementAndGet());
        // The short column keeps at most the first 255 characters, and msg_tag keeps the full
        // text. A 300-character message stores characters 0 to 254 in msg and all 300 in msg_tag.
        // A null msg throws NullPointerException here.
        this._logBuffer.setMsg(msg.length() > 255 ? msg.substring(0, 255) : msg);
        this._logBuffer.setMsg_tag(msg);
        this._logBuffer.setLogLevel(logLevel.getCharCode());
        this._logBuffer.setTaskStepStatus(taskStatusEnum.getCharCode());
    }

    /**
     * Records the message at Error level with a FAILURE step status.
     */
    public void addErrorLog(String msg) {
        addLogDetail(msg, LogLevelEnum.Error, TaskStatusEnum.FAILURE);
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public ProcessBillDataRootTaskContext getParent() {
        return parent;
    }

    public void setParent(ProcessBillDataRootTaskContext parent) {
        this.parent = parent;
    }
}
