/*
 * Input parameter for the subtask that finds bill dispatch rules for one bill type. Source bill
 * ids live in the inherited srcIds field and are exposed through billIds accessors that fastjson
 * and Jackson skip. The task group is read from the owner task type enum, so the two cannot
 * disagree.
 */
package kd.fi.v2.fah.task.params.input;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.FahBaseSubTaskInputParam;

/**
 * 查找单据分发规则的子任务 输入参数
 *
 */
public class FoundBillDispatchRuleSubTaskInputParam extends FahBaseSubTaskInputParam implements IProcessBillDataTaskInputParam {

    //业务类型
    protected String billType;

    /**
     * Sets only the bill type; no root task context is passed to the base class.
     */
    public FoundBillDispatchRuleSubTaskInputParam(String billType) {
        this.billType = billType;
    }

    /**
     * Hands the root task context to the base class, then records the bill type.
     */
    public FoundBillDispatchRuleSubTaskInputParam(ProcessBillDataRootTaskContext rootTaskContext, String billType) {
        super(rootTaskContext);
        this.billType = billType;
    }

    @Override
    public String toString() {
        return "FoundBillDispatchRuleSubTaskInputParam{" +
                "billType='" + billType + '\'' +
                ", billIds=" + srcIds +
                ", rootTaskContext=" + rootTaskContext +
                '}';
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    //获取源单id集，不参与fastjson、jackson序列化
    @JSONField(serialize = false)
    @JsonIgnore
    public Collection<Long> getBillIds() {
        return srcIds;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void setBillIds(Collection<Long> billIds) {
        // Stores the given collection reference directly as srcIds.
        this.srcIds = billIds;
    }

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        // Takes the group registered on Found_Bill_Dispatch_Rule_Task rather than naming one here.
        return BackgroundTaskTypeEnum.Found_Bill_Dispatch_Rule_Task.getTaskGrpType();
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.Found_Bill_Dispatch_Rule_Task;
    }
}
