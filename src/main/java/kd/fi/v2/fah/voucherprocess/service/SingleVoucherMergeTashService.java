/*
 * Merges a list of XLA vouchers into one GL voucher. The constructor runs doFirstMerge, which
 * copies the header from the first source voucher into targetVoucher. doMerge then walks every
 * source: it sums the local debit and credit, lets RebuildFieldHandle recompute the creator,
 * attachment, booked date and business date, and records each source id against the target id in
 * the context tracker. It also groups all entry rows by FahVoucherEntryGroupKey and merges each
 * group into one numbered GL entry.
 */
package kd.fi.v2.fah.voucherprocess.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.fi.ai.util.BigdecimalUtil;
import kd.fi.v2.fah.dao.FahGenerateVoucherDataDao;
import kd.fi.v2.fah.event.mservice.context.GroupMergeDataContext;
import kd.fi.v2.fah.models.groupmerge.FahVoucherEntryGroupKey;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;
import kd.fi.v2.fah.models.groupmerge.RebuildFieldHandle;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.models.voucher.FahGLVoucherEntry;
import kd.fi.v2.fah.models.voucher.XLAVoucher;
import kd.fi.v2.fah.models.voucher.XLAVoucherEntry;
import kd.fi.v2.fah.voucherprocess.util.VoucherDataProcessUtil;

public class SingleVoucherMergeTashService {

    private List<XLAVoucher> srcData;

    private GroupAndMergeRuleModel mergeModel;

    /**
     * Created by doFirstMerge during construction. When srcData is empty it stays a blank voucher
     * with no id.
     */
    private FahGLVoucher targetVoucher;

    private GroupMergeDataContext context;

    public SingleVoucherMergeTashService(List<XLAVoucher> srcData, GroupAndMergeRuleModel mergeModel, GroupMergeDataContext context) {
        this.srcData = srcData;
        this.mergeModel = mergeModel;
        this.context = context;
        // The header must exist before doMerge, because doMerge reads targetVoucher's id for the
        // tracker mapping and passes the voucher to each entry merge.
        doFirstMerge();
    }


    public FahGLVoucher doMerge() {
        if (targetVoucher == null) {
            return null;
        }
        // Both totals start at zero. With an empty srcData the result keeps zero totals and an
        // empty entry list.
        BigDecimal creditSum = new BigDecimal(0);
        BigDecimal debitSum = new BigDecimal(0);

        RebuildFieldHandle handle = new RebuildFieldHandle(mergeModel.getParam());
        //分录分组
        Map<FahVoucherEntryGroupKey, List<XLAVoucherEntry>> groupEntryMap = new HashMap<>(16);
        for (XLAVoucher data : srcData) {
            creditSum = creditSum.add(data.getCreditlocamount());
            debitSum = debitSum.add(data.getDebitlocamount());

            //操作人按规则重算
            handle.rebuildCreator(data.getCreatorId());
            //附件按规则重算
            handle.rebuildAttment(data.getAttachment(), data.getSourceBillId(), data.getSrcEventId());
            //入账日期按规则重算
            handle.rebuildBookedDate(data.getBookedDate(), data.getPeriodId());
            //业务日期按规则重算
            handle.rebuildBizDate(data.getBizDate(), data.getPeriodId());

            // The target's id is the first source's id, so every source id in this merge is mapped
            // to that one voucher id. The push services later look up XLA ids through this map.
            context.getTracker().putVoucherIdAndXlaIdMap(targetVoucher.getId(), data.getId());

            List<XLAVoucherEntry> rows = data.getEntryRows();
            // 计算分录分组
            for (XLAVoucherEntry row : rows) {
                FahVoucherEntryGroupKey key = new FahVoucherEntryGroupKey(mergeModel, row);
                // Rows whose keys are equal share one list. Entries are numbered in HashMap
                // iteration order, not in source order.
                groupEntryMap.computeIfAbsent(key, v -> new ArrayList<>()).add(row);
            }
        }

        List<FahGLVoucherEntry> entryRows = new ArrayList<>(16);
        int seq = 1;
        for (Map.Entry<FahVoucherEntryGroupKey, List<XLAVoucherEntry>> entrySet : groupEntryMap.entrySet()) {
            List<XLAVoucherEntry> mergeData = entrySet.getValue();

            FahGLVoucherEntry entry = VoucherDataProcessUtil.mergeFahVoucherEntry(mergeData, targetVoucher, mergeModel, context);
            // The int hash is widened to long through a string round trip, so a negative hash
            // stays negative.
            entry.setGrpKeyHash(Long.parseLong(String.valueOf(entrySet.getKey().hashCode())));
            entry.setSeq(seq++);

            // The test is on the sum of credit and debit, so credit 10 with debit -10 also counts
            // as zero. For example, with groups A (100), B (0, quantity 0) and C (50), and
            // isClearZeroAmount true, B is dropped and A and C get seq 1 and 2.
            if (BigdecimalUtil.isEquals(entry.getLocalCredit().add(entry.getLocalDebit()), BigDecimal.ZERO)
                    && BigdecimalUtil.isEquals(entry.getQty(), BigDecimal.ZERO)) {
                //清除0金额为false时，才保留0金额和0数量的分录
                if (!mergeModel.getIsClearZeroAmount()) {
                    entryRows.add(entry);
                } else {
                    // 不保留0金额, 还要归还次序号seq
                    seq--;
                    continue;
                }
            } else {
                entryRows.add(entry);
            }
        }
        // The header totals come from the source headers, not from the merged entries, so dropping
        // zero entries does not change them.
        targetVoucher.setCreditlocamount(creditSum);
        targetVoucher.setDebitlocamount(debitSum);

        // Each field is overwritten only when the handle chose to rebuild it. Otherwise it keeps
        // the first source's value set in doFirstMerge.
        if (handle.isRebuildCreator()) {
            targetVoucher.setCreatorId(handle.getCreatorId());
        }
        if (handle.isRebuildattment()) {
            targetVoucher.setAttachment(handle.getAttachment());
        }
        if (handle.isRebuildBookedDate()) {
            targetVoucher.setBookedDate(handle.getBookedDate());
        }
        if (handle.isRebuildBizDate()) {
            targetVoucher.setBizDate(handle.getBizDate());
        }

        targetVoucher.setEntryRows(entryRows);
        return targetVoucher;
    }

    private void doFirstMerge() {
        targetVoucher = new FahGLVoucher();
        if (srcData.isEmpty()) {
            return;
        }
        // Only the first source supplies header fields. The other sources contribute amounts,
        // rebuilt fields and entries.
        XLAVoucher vch = srcData.get(0);
        targetVoucher.setId(vch.getId());
        targetVoucher.setBookId(vch.getBookId());
        targetVoucher.setBooktypeId(vch.getBookTypeId());
        targetVoucher.setOrgId(vch.getOrgId());
        targetVoucher.setPeriodId(vch.getPeriodId());
        targetVoucher.setVchTypeId(vch.getVchTypeId());
        targetVoucher.setLocalcur(vch.getLocalCurrencyId());
        targetVoucher.setBillStatus("A");
        targetVoucher.setDescription(vch.getDescription());
        targetVoucher.setVdescription(vch.getDescription());
        targetVoucher.setBizDate(vch.getBizDate());
        targetVoucher.setBookedDate(vch.getBookedDate());
        targetVoucher.setCreatorId(vch.getCreatorId());
        targetVoucher.setCreateTime(vch.getCreateTime());
        // The modifier and modify time start equal to the creator and create time.
        targetVoucher.setModifierId(vch.getCreatorId());
        targetVoucher.setModifyTime(vch.getCreateTime());
        targetVoucher.setSourceBill(vch.getSourceBillType());
        targetVoucher.setSourceBillId(vch.getSourceBillId());
        // The source system is looked up from the source bill type, using the context's bill-name
        // map.
        targetVoucher.setSourceSys(FahGenerateVoucherDataDao.getBizappByNum(vch.getSourceBillType(), context.getBillNameAndsys()));
        targetVoucher.setSourceType("4");
        targetVoucher.setMergeKey(vch.getBillMergeField());
        targetVoucher.setSourcebillno(vch.getSourceBillNo());
    }

}
