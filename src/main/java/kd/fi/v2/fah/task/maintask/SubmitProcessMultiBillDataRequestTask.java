/*
 * Splits the bill records of one registered bill type into request batches of primary-key ids,
 * picking the records by date range and organization. createRequestBatch queries the entity with
 * the filter from buildBillFilter and the single-column select list from getQueryString. It
 * buffers the ids and saves a batch each time the buffer reaches batchSize, then saves any
 * remainder. Bill type validation uses the list of bill types from the input parameter rather than
 * a single type.
 */
package kd.fi.v2.fah.task.maintask;

import java.util.ArrayList;
import java.util.Date;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.util.filter.QFilterBuilder;
import kd.fi.v2.fah.models.register.RegisterBillType;
import kd.fi.v2.fah.models.request.FahRequestProcessBillDataBatchDTO;
import kd.fi.v2.fah.models.request.FahRequestProcessBillDataTaskDTO;
import kd.fi.v2.fah.services.cache.RegisterBillTypeCheckService;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;

/**
 * 后台任务：提交单据处理请求后台任务（多单据类型）
 *
 */
public class SubmitProcessMultiBillDataRequestTask extends SubmitProcessBillDataRequestTask {


    /**
     * Alias given to the primary key column in the select list; rows are still read by column
     * index 0, not by this alias.
     */
    private static final String PK_ALIAS = "id";

    public SubmitProcessMultiBillDataRequestTask(SubmitProcessBillDataRequestTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public SubmitProcessMultiBillDataRequestTask(SubmitProcessBillDataRequestTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public SubmitProcessMultiBillDataRequestTask(SubmitProcessBillDataRequestTaskInputParam inputParam) {
        super(inputParam);
    }

    @Override
    protected RegisterBillTypeCheckService.RegisterBillTypeCheckResult checkValidateBillTypes() {
        return billTypeCheckService.checkValidateBillType(inputParam.getBillTypes());
    }

    /**
     * Builds a select list holding only the entity's primary key, looked up from the metadata of
     * the bill type's entity; for a key named "id" the result is "id id".
     */
    protected String getQueryString(RegisterBillType billType){
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(billType.getBillType());
        String pkField = mainEntityType.getPrimaryKey().getName();
        String pkSelectField = pkField + " " + PK_ALIAS;
        return pkSelectField;
    }

    @Override
    protected int createRequestBatch(FahRequestProcessBillDataTaskDTO requestTaskDTO, int batchStartSeqNo, RegisterBillType billType, int batchSize, int notSplitBatchSize) {
        //获取请求Id
        long requestId = requestTaskDTO.getId();
        // Holds at most batchSize ids, because it is cleared after each full batch is saved.
        ArrayList<Long> batchCache = new ArrayList<>(batchSize);
        int batchRecCnt = 0;
        int totalBatchCnt = 0;
        // try-with-resources closes the DataSet even when saving a batch throws part way through
        // the scan.
        try (DataSet ds = QueryServiceHelper.queryDataSet("splitRequestBatch", billType.getBillType(),getQueryString(billType), buildBillFilter(billType).toArray(), null)) {
            while (ds.hasNext()) {
                Row row = ds.next();
                // Column 0 is the primary key, since getQueryString selects only that column.
                batchCache.add(row.getLong(0));
                //达到指定的批量容量，则保存一个批次分录，并清空缓存
                if (++batchRecCnt >= batchSize) {

                    // Sequence number is the start number plus the batches already saved, so
                    // numbers stay consecutive.
                    FahRequestProcessBillDataBatchDTO batchDTO = buildRequestTaskBatchDTO(requestId, batchStartSeqNo + totalBatchCnt, billType, batchCache);
                    totalBatchCnt++;
                    saveRequestTaskBatachDTO(batchDTO);
                    batchCache.clear();
                    batchRecCnt = 0;
                }
            }
        }
        //保存剩余不足一个批次的记录
        if (!batchCache.isEmpty()) {
            FahRequestProcessBillDataBatchDTO batchDTO = buildRequestTaskBatchDTO(requestId, batchStartSeqNo + totalBatchCnt, billType, batchCache);
            totalBatchCnt++;
            saveRequestTaskBatachDTO(batchDTO);
        }
        return totalBatchCnt;
    }

    /**
     * Matches records whose registered date field lies between queryDateRange[0] and
     * queryDateRange[1], both ends inclusive, and whose registered org field is in the input org
     * ids. The range array needs at least two elements.
     */
    protected QFilter buildBillFilter(RegisterBillType validBillType){
        QFilterBuilder builder = new QFilterBuilder();
        Date[] queryDateRange = inputParam.getQueryDateRange();
        builder.add(validBillType.getRegisterFieldName(RegisterBillType.IDX_Date_Field), ">=", queryDateRange[0]);
        builder.add(validBillType.getRegisterFieldName(RegisterBillType.IDX_Date_Field), "<=", queryDateRange[1]);
        builder.addIn(validBillType.getRegisterFieldName(RegisterBillType.IDX_Org_Field), inputParam.getOrgIds());
        return builder.buildSingleFilter();
    }

}
