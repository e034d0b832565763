/*
 * Folds together tracked interface vouchers that their merge rule places in the same voucher
 * group. doMerge finds each voucher's rule through its first tracked XLA voucher. It groups the
 * loaded heads by rule and then by FahVoucherGroupKey, and hands each group of two or more to
 * mergeGroup. mergeGroup only collects work into a shared insert builder and parameter lists, and
 * rewrites the tracker maps in place. doMerge then applies the collected line inserts, head
 * updates and head deletes in one new transaction, so afterwards each surviving voucher and line
 * in the tracker carries the XLA ids of those folded into it.
 */
package kd.fi.v2.fah.voucherprocess.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.fi.v2.fah.cache.cacheservice.XLARuleThreadCache;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.event.VchValueSetSelectEnum;
import kd.fi.v2.fah.dao.FahGenerateVoucherDataDao;
import kd.fi.v2.fah.dao.FahGroupMergeDataDao;
import kd.fi.v2.fah.models.context.FahVoucherTrackerContext;
import kd.fi.v2.fah.models.groupmerge.FahVoucherEntryGroupKey;
import kd.fi.v2.fah.models.groupmerge.FahVoucherGroupKey;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;
import kd.fi.v2.fah.models.groupmerge.ReBuildFieldConfig;
import kd.fi.v2.fah.models.groupmerge.RebuildFieldHandle;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.models.voucher.FahGLVoucherEntry;
import kd.fi.v2.fah.models.voucher.XLAVoucher;
import kd.fi.v2.fah.sqlbuilder.CreateSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;
import kd.fi.v2.fah.voucherprocess.service.IVoucherDataMergeService;
import kd.fi.v2.fah.voucherprocess.util.VoucherDataProcessUtil;

/**
 * 二次合并：一个合并规则的数据分多个批次合并时，各批次生成的接口凭证(分合拆追踪中的凭证)按该规则的凭证分组再合并一次。
 * 同组凭证并入第一张：分录按分录分组合并后重写，表头金额合计、制单人/附件数/日期按规则重算，其余凭证删除，追踪关系并入第一张。
 */
public class VoucherDataSecondMergeServiceImpl implements IVoucherDataMergeService {

    private static final Log logger = LogFactory.getLog(VoucherDataSecondMergeServiceImpl.class);

    /**
     * Bound once per folded voucher with its id alone; the target's head is kept and updated
     * instead, and the lines of the whole group go through updateBatchData.
     */
    private static final String DELETE_VOUCHER_HEAD = "delete from t_fah_voucher_if where fid = ?";

    /**
     * Shared split/merge tracking: its voucher-to-XLA and entry-to-XLA-entry maps are read here
     * and rewritten in place by mergeGroup.
     */
    private final FahVoucherTrackerContext tracker;

    /**
     * Only used on failure, to record the exception's stack message before it is rethrown.
     */
    private final BuildVoucherReportInfoContext reportContext;

    public VoucherDataSecondMergeServiceImpl(FahVoucherTrackerContext tracker, BuildVoucherReportInfoContext reportContext) {
        this.tracker = tracker;
        this.reportContext = reportContext;
    }

    @Override
    public Boolean doMerge() {
        // Nothing tracked means nothing to merge, so this returns true without touching the
        // database.
        Map<Long, Set<Long>> voucherXlaMap = tracker.getVoucherIdAndXlaIdMap();
        if (voucherXlaMap.isEmpty()) {
            return true;
        }
        try {
            // 凭证的合并规则取其第一张分录凭证的合并规则
            Map<Long, Long> firstXlaIds = new HashMap<>(voucherXlaMap.size());
            // Each tracked set must hold at least one XLA id; an empty set makes next() throw,
            // which reaches the outer catch and is rethrown.
            voucherXlaMap.forEach((voucherId, xlaIds) -> firstXlaIds.put(voucherId, xlaIds.iterator().next()));
            Map<Long, Long> xlaRuleIds = new HashMap<>(firstXlaIds.size());
            // Only the first XLA voucher of each interface voucher is loaded, and its merge rule
            // id is keyed by that XLA id.
            for (XLAVoucher xla : FahGenerateVoucherDataDao.loadXLAData(new ArrayList<>(firstXlaIds.values()), false)) {
                xlaRuleIds.put(xla.getId(), xla.getMergeRuleId());
            }
            Map<Long, Map<FahVoucherGroupKey, List<FahGLVoucher>>> ruleGroups = new LinkedHashMap<>();
            for (FahGLVoucher head : FahGroupMergeDataDao.loadFahVoucherHead(new ArrayList<>(voucherXlaMap.keySet()), new HashMap<>())) {
                // A voucher whose first XLA has no rule id, or whose rule has no cached model,
                // joins no group and so stays unchanged.
                Long ruleId = xlaRuleIds.get(firstXlaIds.get(head.getId()));
                GroupAndMergeRuleModel model = ruleId == null ? null : XLARuleThreadCache.getGroupAndMergeRuleModelCached(ruleId);
                if (model == null) {
                    continue;
                }
                // Linked maps keep the head load order, so the first loaded head of each group
                // becomes the merge target; two heads share a group only when the
                // FahVoucherGroupKeys built from rule and head are equal.
                ruleGroups.computeIfAbsent(ruleId, k -> new LinkedHashMap<>())
                        .computeIfAbsent(new FahVoucherGroupKey(model, head), k -> new ArrayList<>()).add(head);
            }

            // One builder collects the rewritten lines of every group so they are written in a
            // single batch inside the transaction below.
            BaseInsertSqlBuilder fahVoucherLine = CreateSqlBuilder.createFahVoucherLine();
            Set<Long> deleteEntryIds = new HashSet<>();
            List<Object[]> updateParams = new ArrayList<>();
            List<Object[]> deleteHeadParams = new ArrayList<>();
            for (Map<FahVoucherGroupKey, List<FahGLVoucher>> groups : ruleGroups.values()) {
                for (Map.Entry<FahVoucherGroupKey, List<FahGLVoucher>> group : groups.entrySet()) {
                    // A group of one voucher has nothing to fold into it.
                    if (group.getValue().size() > 1) {
                        mergeGroup(group.getKey().getModel(), group.getValue(), fahVoucherLine, deleteEntryIds, updateParams, deleteHeadParams);
                    }
                }
            }
            // Every merged group adds at least one head to delete, so an empty list means no group
            // had two vouchers and no write is needed.
            if (deleteHeadParams.isEmpty()) {
                return true;
            }
            // The writes run in their own new transaction; any failure marks it for rollback, so
            // line rewrites, head updates and head deletes are kept or dropped together.
            try (TXHandle h = TX.requiresNew()) {
                try {
                    FahGroupMergeDataDao.updateBatchData(fahVoucherLine, deleteEntryIds, updateParams, new ArrayList<>());
                    DB.executeBatch(FAHCommonConstant.FI, DELETE_VOUCHER_HEAD, deleteHeadParams);
                } catch (Exception e) {
                    h.markRollback();
                    throw e;
                }
            }
        } catch (Exception e) {
            // The error is reported and logged, then rethrown, so the method returns true only
            // when all writes succeed or nothing needed writing.
            reportContext.genStackErrorMessage(e);
            logger.error("----FAH----VoucherDataSecondMergeServiceImpl--Exception: {}", ExceptionUtils.getExceptionStackTraceMessage(e));
            throw e;
        }
        return true;
    }

    /**
     * 同组凭证并入第一张：收集要重写的分录行、表头更新参数、要删除的凭证
     */
    private void mergeGroup(GroupAndMergeRuleModel model, List<FahGLVoucher> vouchers, BaseInsertSqlBuilder fahVoucherLine,
                            Set<Long> deleteEntryIds, List<Object[]> updateParams, List<Object[]> deleteHeadParams) {
        // The caller passes only groups of two or more; the first voucher survives and keeps its
        // id.
        FahGLVoucher target = vouchers.get(0);
        List<Long> voucherIds = new ArrayList<>(vouchers.size());
        // Head local amounts are summed across the group, e.g. heads of 100/100 and 50/50 give the
        // target debit 150 and credit 150.
        BigDecimal debit = BigDecimal.ZERO;
        BigDecimal credit = BigDecimal.ZERO;
        int totalAttachment = 0;
        // The handle is fed every voucher in turn and decides creator, attachment count and dates
        // from the rule's parameters.
        RebuildFieldHandle handle = new RebuildFieldHandle(model.getParam());
        for (FahGLVoucher voucher : vouchers) {
            voucherIds.add(voucher.getId());
            debit = debit.add(voucher.getDebitlocamount());
            credit = credit.add(voucher.getCreditlocamount());
            // A missing attachment count counts as 0, both in the running total and in what the
            // handle sees.
            int attachment = voucher.getAttachment() == null ? 0 : voucher.getAttachment();
            totalAttachment += attachment;
            handle.rebuildCreator(voucher.getCreatorId());
            handle.rebuildAttment(attachment, null, null);
            handle.rebuildBookedDate(voucher.getBookedDate(), voucher.getPeriodId());
            handle.rebuildBizDate(voucher.getBizDate(), voucher.getPeriodId());
            if (voucher != target) {
                // 追踪关系并入第一张
                tracker.getVoucherIdAndXlaIdMap().get(target.getId()).addAll(tracker.getVoucherIdAndXlaIdMap().remove(voucher.getId()));
                deleteHeadParams.add(new Object[]{voucher.getId()});
            }
        }
        // The target's own id is included, so its old lines are removed as well and replaced by
        // the rewritten lines below.
        deleteEntryIds.addAll(voucherIds);

        Map<Long, Set<Long>> entryMap = tracker.getVoucherEntryIdAndXlaEntryIdMap();
        Map<FahVoucherEntryGroupKey, List<FahGLVoucherEntry>> entryGroups = new LinkedHashMap<>();
        // Lines of every voucher in the group are regrouped by FahVoucherEntryGroupKey; the first
        // line of each group keeps its entry id and absorbs the rest.
        for (FahGLVoucherEntry entry : FahGroupMergeDataDao.loadFahVoucherEntry(voucherIds)) {
            entryGroups.computeIfAbsent(new FahVoucherEntryGroupKey(model, entry), k -> new ArrayList<>()).add(entry);
        }
        int seq = 1;
        for (List<FahGLVoucherEntry> rows : entryGroups.values()) {
            FahGLVoucherEntry entry = rows.get(0);
            // With a single line the sublist is empty, and the line is only recalculated and moved
            // to the target.
            for (FahGLVoucherEntry row : rows.subList(1, rows.size())) {
                entry.setOriDebit(entry.getOriDebit().add(row.getOriDebit()));
                entry.setOriCredit(entry.getOriCredit().add(row.getOriCredit()));
                entry.setLocalDebit(entry.getLocalDebit().add(row.getLocalDebit()));
                entry.setLocalCredit(entry.getLocalCredit().add(row.getLocalCredit()));
                entry.setQty(entry.getQty().add(row.getQty()));
                entry.setMaincfamount(entry.getMaincfamount().add(row.getMaincfamount()));
                entry.setSupcfamount(entry.getSupcfamount().add(row.getSupcfamount()));
                // The absorbed line's XLA entry ids move to the surviving line, e.g. E1→{x1} and
                // E2→{x2} become E1→{x1,x2} with E2 gone.
                Set<Long> xlaEntryIds = entryMap.remove(row.getEntryId());
                if (xlaEntryIds != null) {
                    entryMap.computeIfAbsent(entry.getEntryId(), k -> new LinkedHashSet<>()).addAll(xlaEntryIds);
                }
            }
            // Recalculation runs on the summed values, so direction, rate and price reflect the
            // merged totals.
            VoucherDataProcessUtil.reCalculateEntry(entry, model);
            // 清除0金额时不保留金额与数量均为0的分录
            if (model.getIsClearZeroAmount() && entry.getLocalDebit().add(entry.getLocalCredit()).signum() == 0
                    && entry.getQty().signum() == 0) {
                // Its tracking is dropped with it, so no tracker entry points at a line that is
                // never written.
                entryMap.remove(entry.getEntryId());
                continue;
            }
            // Kept lines are re-homed on the target and numbered 1, 2, 3… in group order; dropped
            // lines take no number, so the sequence has no gaps.
            entry.setId(target.getId());
            entry.setSeq(seq++);
            // Only buffered here; the insert happens in doMerge's transaction.
            entry.appendVoucherData(fahVoucherLine);
        }

        // 附件数按合计取时各批凭证的合计相加
        ReBuildFieldConfig attachmentConfig = model.getParam() == null ? null : model.getParam()[1];
        // For the three total-type selections the group's sum wins, e.g. 2 and 3 attachments give
        // 5; otherwise the handle's value is used.
        boolean sumAttachment = attachmentConfig != null && attachmentConfig.isEnabled()
                && (attachmentConfig.getSetSelectType() == VchValueSetSelectEnum.TOTAL_ATTACHMENTS
                || attachmentConfig.getSetSelectType() == VchValueSetSelectEnum.TOTAL_BILLS
                || attachmentConfig.getSetSelectType() == VchValueSetSelectEnum.TOTAL_EVENTS);
        // Values are positional: debit, credit, creator, attachment, booked date, business date,
        // then the target id last; each date falls back to the target's own when the handle did
        // not rebuild it.
        updateParams.add(new Object[]{debit, credit, handle.getCreatorId(), sumAttachment ? totalAttachment : handle.getAttachment(),
                handle.isRebuildBookedDate() ? handle.getBookedDate() : target.getBookedDate(),
                handle.isRebuildBizDate() ? handle.getBizDate() : target.getBizDate(), target.getId()});
    }
}
