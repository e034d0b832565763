/*
 * Builds merged vouchers from a list of XLA voucher ids and writes them to the voucher interface
 * tables. doMerge loads the XLA data; with no cached rule for mergeId it makes vouchers one to
 * one, otherwise it groups vouchers by FahVoucherGroupKey and merges each group. In big-entry
 * mode, entries are then read in pages of 50000, grouped by FahVoucherEntryGroupKey, merged and
 * attached to the first merged voucher. Whenever more than 100000 entries accumulate, they are
 * pre-inserted. The final insert runs in a new transaction, and the pre-inserted rows are deleted
 * if it fails.
 */
package kd.fi.v2.fah.voucherprocess.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.fi.ai.util.BigdecimalUtil;
import kd.fi.v2.fah.cache.cacheservice.XLARuleThreadCache;
import kd.fi.v2.fah.dao.BaseFlexFieldDao;
import kd.fi.v2.fah.dao.FahGenerateVoucherDataDao;
import kd.fi.v2.fah.dao.FahGroupMergeDataDao;
import kd.fi.v2.fah.event.mservice.context.GroupMergeDataContext;
import kd.fi.v2.fah.models.context.FahVoucherTrackerContext;
import kd.fi.v2.fah.models.groupmerge.FahVoucherEntryGroupKey;
import kd.fi.v2.fah.models.groupmerge.FahVoucherGroupKey;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.models.voucher.FahGLVoucherEntry;
import kd.fi.v2.fah.models.voucher.XLAVoucher;
import kd.fi.v2.fah.models.voucher.XLAVoucherEntry;
import kd.fi.v2.fah.sqlbuilder.CreateSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;
import kd.fi.v2.fah.voucherprocess.service.IVoucherDataMergeService;
import kd.fi.v2.fah.voucherprocess.service.SingleVoucherMergeTashService;
import kd.fi.v2.fah.voucherprocess.util.VoucherDataProcessUtil;

public class VoucherDataMergeServiceImpl implements IVoucherDataMergeService {


    private static final Log logger = LogFactory.getLog(VoucherDataMergeServiceImpl.class);
    /**
     * Selects big-entry mode. loadXLAData receives the inverse of this flag, and the paged entry
     * merge runs only when it is true and a rule exists.
     */
    private Boolean isBigEntry = false;
    private Long mergeId;
    /**
     * Supplies the request id written on each voucher header.
     */
    private FahVoucherTrackerContext tracker;
    private List<Long> xlaIds;
    /**
     * Receives the error stack message of every failure that doMerge reports.
     */
    private BuildVoucherReportInfoContext reportContext;

    public VoucherDataMergeServiceImpl(Boolean isBigEntry, Long mergeId, FahVoucherTrackerContext tracker, List<Long> xlaIds, BuildVoucherReportInfoContext reportContext) {
        this.isBigEntry = isBigEntry;
        this.mergeId = mergeId;
        this.tracker = tracker;
        this.xlaIds = xlaIds;
        this.reportContext = reportContext;
    }

    @Override
    public Boolean doMerge() {
        logger.info("----FAH----VoucherDataMergeServiceImpl----isBigEntry:" + isBigEntry + ";mergeId:" + mergeId + ";xlaIds:" + xlaIds);
        Boolean result = true;
        // An empty id list returns true without opening a transaction or touching the database.
        if (xlaIds.isEmpty()) {
            return result;
        }
        GroupMergeDataContext context = new GroupMergeDataContext(xlaIds, tracker, reportContext);
        try {
            // 无合并规则时按1:1生成凭证，否则按规则分组合并
            List<XLAVoucher> dataSource = FahGenerateVoucherDataDao.loadXLAData(xlaIds, !isBigEntry);
            List<FahGLVoucher> voucherResult = new ArrayList<>();
            List<Long> preSaveEntryId = new ArrayList<>();
            GroupAndMergeRuleModel groupMergeRuleModel = XLARuleThreadCache.getGroupAndMergeRuleModelCached(mergeId);
            if (groupMergeRuleModel == null) {
                VoucherDataProcessUtil.oneToMergeVoucher(voucherResult, dataSource, context);
            } else {
                // The map is sized to the voucher count, because there can be no more groups than
                // vouchers.
                Map<FahVoucherGroupKey, List<XLAVoucher>> groupVoucherMap = new HashMap<>(dataSource.size());
                for (XLAVoucher data : dataSource) {
                    FahVoucherGroupKey key = new FahVoucherGroupKey(groupMergeRuleModel, data);
                    groupVoucherMap.computeIfAbsent(key, v -> new ArrayList<>()).add(data);
                }
                for (Map.Entry<FahVoucherGroupKey, List<XLAVoucher>> entrySet : groupVoucherMap.entrySet()) {
                    //凭证级别合并
                    List<XLAVoucher> mergeData = entrySet.getValue();
                    FahGLVoucher fahGLVoucher = new SingleVoucherMergeTashService(mergeData, groupMergeRuleModel, context).doMerge();
                    if (fahGLVoucher != null) {
                        // The int hash of the key is widened to long through its decimal string;
                        // for example, -42 becomes -42L.
                        fahGLVoucher.setGrpKeyHashCode(Long.parseLong(String.valueOf(entrySet.getKey().hashCode())));
                        voucherResult.add(fahGLVoucher);
                    }
                }
                // Only the first merged voucher receives entries here. Before grouping, its org
                // and period are copied onto every paged entry row.
                if(isBigEntry && !voucherResult.isEmpty()){
                    //结合分录合并逻辑
                    Long lastEntryId=0L;
                    FahGLVoucher fahGLVoucher = voucherResult.get(0);
                    List<FahGLVoucherEntry> entryRows = new ArrayList<>(16);
                    // seq runs across all pages, so entry numbers stay continuous over page
                    // boundaries.
                    int seq = 1;
                    do {
                        List<XLAVoucherEntry> currEntryRows= new ArrayList<>(50000);
                        lastEntryId = FahGenerateVoucherDataDao.loadXLADataEntry(xlaIds,true,currEntryRows,50000,lastEntryId);
                        currEntryRows.stream().forEach(f -> {
                            f.setOrgId(fahGLVoucher.getOrgId());
                            f.setPeriodId(fahGLVoucher.getPeriodId());
                        });
                        Map<FahVoucherEntryGroupKey,List<XLAVoucherEntry>> groupEntryMap = new HashMap<>(16);
                        for (XLAVoucherEntry row : currEntryRows) {
                            FahVoucherEntryGroupKey key = new FahVoucherEntryGroupKey(groupMergeRuleModel, row);
                            groupEntryMap.computeIfAbsent(key, v -> new ArrayList<>()).add(row);
                        }
                        for (List<XLAVoucherEntry> mergeData : groupEntryMap.values()) {
                            //分录级合并
                            FahGLVoucherEntry entry = VoucherDataProcessUtil.mergeFahVoucherEntry(mergeData, fahGLVoucher, groupMergeRuleModel,context);
                            //序号从1开始
                            entry.setSeq(seq++);
                            //金额与数量均为零
                            if (BigdecimalUtil.isEquals(entry.getLocalCredit().add(entry.getLocalDebit()), BigDecimal.ZERO) &&
                                    BigdecimalUtil.isEquals(entry.getQty(), BigDecimal.ZERO)) {
                                //不生成零余额数据
                                if (groupMergeRuleModel == null || groupMergeRuleModel.getIsClearZeroAmount()) {
                                    // Example: after entries 1 and 2, a zero entry takes seq 3 and
                                    // advances it to 4. Stepping back to 3 hands that number to
                                    // the next kept entry, so kept entries have no gaps.
                                    seq--;
                                    continue;
                                }
                            }
                            entryRows.add(entry);
                        }
                        // Once more than 100000 merged entries have built up, they are inserted
                        // early and their ids are kept for cleanup. The list then starts again
                        // empty.
                        if(entryRows.size()>100000){
                            //分录过多时先写入临时分录
                            preEntryMergeData(entryRows);
                            preSaveEntryId.addAll(entryRows.stream().map(FahGLVoucherEntry::getEntryId).collect(Collectors.toList()));
                            entryRows.clear();
                        }
                    }while (lastEntryId!=0);
                    // Rows that were pre-inserted are not in this list, so the final save writes
                    // only the remaining entries.
                    fahGLVoucher.setEntryRows(entryRows);
                }
            }
            // The header and line inserts share one new transaction, separate from any caller
            // transaction. saved stays false if mergeDataToInterfaceTable throws, and that
            // triggers the cleanup below.
            TXHandle h = TX.requiresNew();
            boolean saved = false;
            try {
                result = mergeDataToInterfaceTable(voucherResult, context);
                saved = true;
            } catch (Exception e) {
                reportContext.genStackErrorMessage(e);
                logger.error("----FAH----GenMergeGLVoucherDataServiceImpl--Exception: {}", ExceptionUtils.getExceptionStackTraceMessage(e));
                h.markRollback();
                throw e;
            } finally {
                // Temporary rows are deleted in a separate new transaction when the insert
                // failed. A failed delete is logged and reported but not rethrown.
                if(!saved && !preSaveEntryId.isEmpty()){
                    //删除临时数据
                    TXHandle tx = TX.requiresNew();
                    try {
                        // The pre-inserted rows were written before h was opened, so rolling back
                        // h does not undo them. They are removed here by entry id.
                        FahGroupMergeDataDao.deletePreData(preSaveEntryId);
                    } catch (Exception e) {
                        reportContext.genStackErrorMessage(e);
                        logger.error("----FAH----GenMergeGLVoucherDataServiceImpl--PreDataException: {}", ExceptionUtils.getExceptionStackTraceMessage(e));
                    } finally {
                        if (tx != null) {
                            tx.close();
                        }
                    }
                }
                if (h != null) {
                    h.close();
                }
            }
        }catch (Exception e) {
            reportContext.genStackErrorMessage(e);
            logger.error("----FAH----GenMergeGLVoucherDataServiceImpl--Exception: {}", ExceptionUtils.getExceptionStackTraceMessage(e));
            throw e;
        }
        return result;
    }

    /**
     * Uses the same line builder as the final save, so pre-inserted rows land in the same line
     * table as the rest.
     */
    private void preEntryMergeData(List<FahGLVoucherEntry> entryRows) {
        BaseInsertSqlBuilder FahVoucherLine =CreateSqlBuilder.createFahVoucherLine();
        entryRows.stream().forEach(f ->f.appendVoucherData(FahVoucherLine));
        BaseFlexFieldDao.doInsert(FahVoucherLine);
    }

    /**
     * Returns true on every path that completes, and failures surface only as exceptions. Headers
     * carry the tracker's request id and are inserted before lines.
     */
    private Boolean mergeDataToInterfaceTable(List<FahGLVoucher> voucherResult, GroupMergeDataContext context) {
        if (voucherResult.isEmpty()) {
            return true;
        }
        BaseInsertSqlBuilder fahVoucherHeadSqlBuilder = CreateSqlBuilder.createFahVoucherHead();
        BaseInsertSqlBuilder fahVoucherLineSqlBuilder = CreateSqlBuilder.createFahVoucherLine();
        for (FahGLVoucher voucher : voucherResult) {
            voucher.appendVoucherData(fahVoucherHeadSqlBuilder,tracker.getRequestId());
            voucher.getEntryRows().stream().forEach(f ->f.appendVoucherData(fahVoucherLineSqlBuilder));
        }
        BaseFlexFieldDao.doInsert(fahVoucherHeadSqlBuilder);
        BaseFlexFieldDao.doInsert(fahVoucherLineSqlBuilder);
        return true;
    }
}
