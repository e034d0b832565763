/*
 * Request parameter for batch processing of business bills, in one of three modes: a single bill
 * type with explicit source bill ids; several bill types sharing one date range and org filter; or
 * per-bill-type custom filter lists. Each constructor sets paramMode to match the fields it fills,
 * and addBillQueryCondition switches the object to the custom-filter mode as it adds filters.
 * Readers should therefore branch on getParamMode before reading the mode-specific fields. The
 * class reports the submit-bill-request task group and owner task type.
 */
package kd.fi.v2.fah.task.params.input;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilter;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 批处理业务单据请求参数模型
 *
 */
public class SubmitProcessBillDataRequestTaskInputParam extends AbstractProcessBillDataTaskInputParam {

    /***
     * 单业务单据处理
     */
    public static final int ParamMode_Single_BillType = 0;
    /**
     * 按多业务单据处理，单业务单据匹配统一查询过滤条件
     */
    public static final int ParamMode_Multi_BillType_WithCommonFilter = 1;
    /**
     * 按多业务单据处理，每个单据包含它自己的自定义过滤条件
     */
    public static final int ParamMode_Multi_BillType_WithCustomFilter = 2;

    /**
     * The no-argument form leaves paramMode at 0, which equals ParamMode_Single_BillType, and
     * every other field null until setters fill them.
     */
    public SubmitProcessBillDataRequestTaskInputParam() {
    }

    /**
     * Single bill type mode sets only billType, srcIds and includeTaskGrp; billTypes,
     * queryDateRange, orgIds and customBillQueryConditions stay null.
     */
    public SubmitProcessBillDataRequestTaskInputParam(String billType, Collection<Long> srcBillIds,
                                                      FahTaskGrpTypeEnum[] includeTaskGrp) {
        super();
        this.paramMode = ParamMode_Single_BillType;
        this.billType = billType;
        this.srcIds = srcBillIds;
        this.includeTaskGrp = includeTaskGrp;
    }

    public SubmitProcessBillDataRequestTaskInputParam(Collection<String> billTypes, Date queryStartDate,
                                                      Date queryEndDate, Collection<Long> orgIds, FahTaskGrpTypeEnum[] includeTaskGrp) {
        super();
        this.paramMode = ParamMode_Multi_BillType_WithCommonFilter;
        this.billTypes = billTypes;
        // Start and end are stored in that order as a two-element array, without checks, so either
        // element may be null.
        this.queryDateRange = new Date[]{queryStartDate, queryEndDate};
        this.orgIds = orgIds;
        this.includeTaskGrp = includeTaskGrp;
    }

    /**
     * Custom filter mode: the map keys are bill types and each value is that type's filter list.
     * The map is stored as given, so later addBillQueryCondition calls add into the caller's own
     * map.
     */
    public SubmitProcessBillDataRequestTaskInputParam(Map<String, List<SimpleQFilter>> customBillQueryConditions,
                                                      FahTaskGrpTypeEnum[] includeTaskGrp) {
        super();
        this.paramMode = ParamMode_Multi_BillType_WithCustomFilter;
        this.customBillQueryConditions = customBillQueryConditions;
        this.includeTaskGrp = includeTaskGrp;
    }

    /**
     * 单业务单据类型
     */
    protected String billType;

    /**
     * 业务单据状态
     */
    protected String billStatus;

    /**
     * 指定执行阶段
     */
    protected FahTaskGrpTypeEnum[] includeTaskGrp;

    /**
     * 指定的查询日期范围
     */
    protected Date[] queryDateRange;

    /**
     * 指定的查询组织范围
     */
    protected Collection<Long> orgIds;

    /**
     * 指定的自定义过滤条件
     */
    protected Map<String, List<SimpleQFilter>> customBillQueryConditions;

    /**
     * 参数模式：用以区分该批处理业务单据请求参数适合于哪一种处理
     */
    protected int paramMode;

    /**
     * 多单据类型
     */
    protected Collection<String> billTypes;

    /***
     * 来源操作的参数
     */
    protected Map<String, String> srcOperationParamMap;

    /**
     * Empty or null filter lists are ignored and leave paramMode unchanged. Otherwise the mode
     * becomes custom-filter even if the object was built in another mode, and the map is created
     * on first use. Repeat calls for one bill type append to its list, so two calls adding 2 and
     * then 3 filters leave 5 filters under that key.
     */
    public void addBillQueryCondition(String billType, List<SimpleQFilter> queryFilters) {
        if (queryFilters == null || queryFilters.isEmpty()) {
            return;
        }
        this.paramMode = ParamMode_Multi_BillType_WithCustomFilter;
        if (this.customBillQueryConditions == null) {
            this.customBillQueryConditions = new HashMap<>(4);
        }
        this.customBillQueryConditions.computeIfAbsent(billType, v -> new LinkedList<>())
                .addAll(queryFilters);
    }

    @Override
    public String toString() {
        // billStatus, billTypes and srcOperationParamMap are not printed. taskType comes from
        // getTaskGrpType, so it always shows Submit_Bill_Request_TaskGrp for this class.
        return "SubmitProcessBillDataRequestTaskInputParam{" + "billType='" + billType + '\'' + ", processStages=" + Arrays.toString(includeTaskGrp) + ", queryDateRange=" + Arrays.toString(queryDateRange) + ", orgIds=" + orgIds + ", customBillQueryConditions=" + customBillQueryConditions + ", requestId=" + requestId + ", batchSeqNo=" + batchSeqNo + ", taskType=" + getTaskGrpType() + ", srcIds=" + srcIds + ", paramMode=" + paramMode + '}';
    }

    public String getBillType() {
        return billType;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public Date[] getQueryDateRange() {
        return queryDateRange;
    }

    public void setQueryDateRange(Date[] queryDateRange) {
        this.queryDateRange = queryDateRange;
    }

    public Collection<Long> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(Collection<Long> orgIds) {
        this.orgIds = orgIds;
    }

    public Map<String, List<SimpleQFilter>> getCustomBillQueryConditions() {
        return customBillQueryConditions;
    }

    public void setCustomBillQueryConditions(Map<String, List<SimpleQFilter>> customBillQueryConditions) {
        this.customBillQueryConditions = customBillQueryConditions;
    }

    public Collection<String> getBillTypes() {
        return billTypes;
    }

    public void setBillTypes(Collection<String> billTypes) {
        this.billTypes = billTypes;
    }

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.Submit_Bill_Request_TaskGrp;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.Submit_Bill_Request_Task;
    }

    public int getParamMode() {
        return paramMode;
    }

    /**
     * Changing the mode neither clears nor fills any field, so the caller must keep it consistent
     * with the fields it has set.
     */
    public void setParamMode(int paramMode) {
        this.paramMode = paramMode;
    }

    public FahTaskGrpTypeEnum[] getIncludeTaskGrp() {
        return includeTaskGrp;
    }

    public void setIncludeTaskGrp(FahTaskGrpTypeEnum[] includeTaskGrp) {
        this.includeTaskGrp = includeTaskGrp;
    }

    public Map<String, String> getSrcOperationParamMap() {
        return srcOperationParamMap;
    }

    public void setSrcOperationParamMap(Map<String, String> srcOperationParamMap) {
        this.srcOperationParamMap = srcOperationParamMap;
    }
}
