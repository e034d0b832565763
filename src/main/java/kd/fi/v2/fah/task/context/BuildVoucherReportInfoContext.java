/*
 * Gathers the ids that failed while building vouchers for one request and bill type, then writes
 * them out as failure records. Errors are recorded either under a GenerateXLAErrorCode or with a
 * free-text message per id. taskToEnd resolves the ids to source-bill data through the DAO query
 * chosen by reportBuildType. It then writes one row per distinct source bill and empties both
 * maps, so the context can collect again.
 */
package kd.fi.v2.fah.task.context;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.ThreeTuple;
import kd.bos.db.DB;
import kd.fi.v2.fah.dao.task.FahBuildvchReportDao;
import kd.fi.v2.fah.models.xla.GenerateXLAErrorCode;

public class BuildVoucherReportInfoContext {

    private final Long requestId;
    private final String billType;
    private ReportBuildType reportBuildType;


    /**
     * Chooses which DAO lookup resolves the failed ids into source-bill data in getIdFromSrcIds.
     */
    public enum ReportBuildType {
        GENXLAVOUCHER, GROUPMERGEVOUCHER, PUSHGLVOUCHER;
    }

    /**
     * Makes genStackErrorMessage flush only on its first call.
     */
    private Boolean hasBuildException = false;
    /**
     * Maps each error code to the set of failed ids, so an id is stored once per code.
     */
    private final Map<GenerateXLAErrorCode, Set<Long>> errorInfoMap = new EnumMap(GenerateXLAErrorCode.class);

    /**
     * Holds one message per id; a later message for the same id replaces the earlier one.
     */
    private final Map<Long,String> errorOperationMap = new HashMap<>(16);

    public BuildVoucherReportInfoContext(Long requestId,String billType, ReportBuildType reportBuildType){
        this.requestId = requestId;
        this.billType = billType;
        this.reportBuildType = reportBuildType;
    }

    public Long getRequestId() {
        return requestId;
    }

    /**
     * ids must not be null, since isEmpty is called on it directly. An empty set creates no map
     * entry.
     */
    public void genBatchErrorMessage(Set<Long> ids,GenerateXLAErrorCode xlaError){
        if(!ids.isEmpty()){
            errorInfoMap.computeIfAbsent(xlaError,v->new HashSet<>()).addAll(ids);
        }
    }

    public void genBatchErrorMessage(Set<Long> ids, String errorMessage){
        if(ids == null || ids.isEmpty()){
            return;
        }
        ids.forEach(f->errorOperationMap.put(f,errorMessage));
    }

    /**
     * The exception argument is not recorded. The first call flushes the collected errors and
     * later calls do nothing.
     */
    public void genStackErrorMessage(Exception exceptionInfo){
        if(hasBuildException){
            return;
        }
        hasBuildException = true;
        taskToEnd();
    }

    public void genErrorMessage(Long id,GenerateXLAErrorCode xlaError){
        errorInfoMap.computeIfAbsent(xlaError,v->new HashSet<>()).add(id);
    }

    /**
     * Each id maps to a tuple. item1 is the source bill id used to remove duplicates; item2 and
     * item3 go into the failure row.
     */
    protected Map<Long, ThreeTuple<Long,Long,String>> getIdFromSrcIds(List<Long> allErrorIds) {
        switch (reportBuildType) {
            case GENXLAVOUCHER:
                return FahBuildvchReportDao.queryEventFromSrcIds(allErrorIds);
            case GROUPMERGEVOUCHER:
                return FahBuildvchReportDao.queryXlaFromSrcIds(allErrorIds);
            case PUSHGLVOUCHER:
                return FahBuildvchReportDao.queryVoucherFromSrcIds(allErrorIds);
        }
        return new HashMap<>();
    }

    /**
     * Does nothing when both maps are empty, so no ids are generated and no insert is made.
     */
    public void taskToEnd() {
        if(errorInfoMap.isEmpty() && errorOperationMap.isEmpty()){
            return;
        }
        int i=0;
        List<Long> allErrorIds = new ArrayList<>();
        // Ids are taken from both the error-code map and the operation-message map.
        errorInfoMap.values().forEach(ids -> allErrorIds.addAll(ids));
        // An id held in both maps appears twice here. That only enlarges the query and the id
        // batch.
        allErrorIds.addAll(errorOperationMap.keySet());
        Map<Long, ThreeTuple<Long,Long,String>> eventAndSrcBillMap = getIdFromSrcIds(allErrorIds);

        // One new id is reserved per collected id. There are never more rows than that, because
        // each row needs a distinct id from the list.
        long[] newIds = DB.genLongIds("t_fah_task_fail_bills", allErrorIds.size());
        Set<Long> sourcebillIdCol = new HashSet<>(eventAndSrcBillMap.size());
        List<Object[]> params = new ArrayList<Object[]>(allErrorIds.size());

        Iterator<Map.Entry<GenerateXLAErrorCode, Set<Long>>> iterator = errorInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<GenerateXLAErrorCode, Set<Long>> next = iterator.next();
            //说明 一个失败原因对应多条数据
            for(Long id: next.getValue()){
                ThreeTuple<Long,Long,String> sdata = eventAndSrcBillMap.get(id);
                // Each source bill gets at most one row. If ids 5 and 6 both resolve to source
                // bill 100, only the first one reached is written. Ids with no tuple are skipped.
                if(sdata != null && sourcebillIdCol.add(sdata.item1)){
                    params.add(new Object[]{newIds[i++],requestId,billType,sdata.item1,next.getKey().getErrorMessage(), Character.valueOf('8'), sdata.item2, sdata.item3});
                }
            }
        }

        // These rows run after the error-code rows, so a source bill already written under an
        // error code keeps that row. Rows here are flagged '9' instead of '8'.
        Iterator<Map.Entry<Long, String>> iterator_op = errorOperationMap.entrySet().iterator();
        while (iterator_op.hasNext()) {
            Map.Entry<Long, String> next = iterator_op.next();
            ThreeTuple<Long,Long,String> sdata = eventAndSrcBillMap.get(next.getKey());
            if(sdata != null && sourcebillIdCol.add(sdata.item1)){
                params.add(new Object[]{newIds[i++],requestId,billType,sdata.item1,next.getValue(),Character.valueOf('9'), sdata.item2, sdata.item3});
            }
        }

        FahBuildvchReportDao.insertErrorInfo(params);
        // Clearing keeps a later call from writing the same failures again.
        errorInfoMap.clear();
        errorOperationMap.clear();
    }


}
