/*
 * Shared steps for turning XLA vouchers into interface vouchers. intelligentBatchTask turns the
 * DAO's per-rule id lists into batch lists. mergeFahVoucherEntry sums a group of XLA lines into
 * one new interface line and records each source line in the context's tracker. It ends with
 * reCalculateEntry, which the second merge also calls on lines it has already summed.
 * oneToMergeVoucher builds one interface voucher per XLA voucher and reuses mergeFahVoucherEntry
 * with single-row lists and no rule, so amounts are copied without recalculation. The methods hold
 * no state; what they change is the context's tracker and the lists the caller passes in.
 */
package kd.fi.v2.fah.voucherprocess.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.db.DB;
import kd.fi.ai.util.DapBuildVoucherCommonUtil;
import kd.fi.v2.fah.dao.FahGenerateVoucherDataDao;
import kd.fi.v2.fah.dao.FahGroupMergeDataDao;
import kd.fi.v2.fah.event.mservice.context.GroupMergeDataContext;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.models.voucher.FahGLVoucherEntry;
import kd.fi.v2.fah.models.voucher.XLAVoucher;
import kd.fi.v2.fah.models.voucher.XLAVoucherEntry;

/**
 * 分录凭证(XLA)合并为接口凭证的公共处理：按合并规则拆分批次、分录级合并、无合并规则时一对一生成
 */
public class VoucherDataProcessUtil {

    /**
     * 按合并规则拆分批次：每个规则的普通分录凭证按 bigEntrySize 个一批，事件行数超过 bigEntrySize 的大分录凭证单独成批
     *
     * @param xlaIds 本次请求的分录凭证ID
     * @param bigEntryIds 输出：大分录凭证ID
     * @param bigEntrySize 大分录的事件行数阈值
     * @return 合并规则ID(无规则为0) -> 该规则的各批分录凭证ID
     */
    public static Map<Long, List<List<Long>>> intelligentBatchTask(List<Long> xlaIds, List<Long> bigEntryIds, int bigEntrySize) {
        // The DAO fills bigEntryIds and returns, per rule, item1 as the ordinary XLA ids and item2
        // as ready-made lists that are appended unchanged after the ordinary batches.
        Map<Long, Tuple<List<Long>, List<List<Long>>>> baseInfo = FahGroupMergeDataDao.queryXLABaseInfo(xlaIds, bigEntrySize, bigEntryIds);
        // The linked map keeps the rule order returned by the DAO.
        Map<Long, List<List<Long>>> result = new LinkedHashMap<>(baseInfo.size());
        for (Map.Entry<Long, Tuple<List<Long>, List<List<Long>>>> entry : baseInfo.entrySet()) {
            // Math.max keeps the batch size at least 1, so a bigEntrySize of 0 puts ordinary ids
            // one per batch instead of passing 0.
            List<List<Long>> batches = new ArrayList<>(DapBuildVoucherCommonUtil.splitbatch(entry.getValue().item1, Math.max(bigEntrySize, 1)));
            batches.addAll(entry.getValue().item2);
            result.put(entry.getKey(), batches);
        }
        return result;
    }

    /**
     * 同一分组的分录凭证分录合并为目标凭证的一行分录：金额、数量相加，其余取第一行；合并规则把汇率、单价、借贷方向
     * 移出分组维度时重算这些字段。合并关系记入分合拆追踪。
     *
     * @param model 合并规则，为null时不重算
     */
    public static FahGLVoucherEntry mergeFahVoucherEntry(List<XLAVoucherEntry> mergeData, FahGLVoucher targetVoucher,
                                                         GroupAndMergeRuleModel model, GroupMergeDataContext context) {
        // mergeData must be non-empty; the first row supplies every field that is not summed.
        XLAVoucherEntry first = mergeData.get(0);
        FahGLVoucherEntry entry = new FahGLVoucherEntry();
        entry.setId(targetVoucher.getId());
        // Each merged line gets a fresh id, and the tracker links the source lines to it.
        entry.setEntryId(DB.genLongId("t_fah_voucherentry_if"));
        // Org and period come from the target head, not from the rows.
        entry.setForgid(targetVoucher.getOrgId());
        entry.setFperiodid(targetVoucher.getPeriodId());
        entry.setAccountId(first.getAccountId());
        entry.setAssgrpId(first.getAssgrpId());
        entry.setOriCurrencyId(first.getOriCurrencyId());
        entry.setUnitId(first.getUnitId());
        entry.setLocalExchangeRate(first.getLocalExchangeRate());
        entry.setPrice(first.getPrice());
        entry.setDescription(first.getDescription());
        entry.setDcDirectory(first.getDcDirectory());
        entry.setMaincfitemID(first.getMaincfitemID());
        entry.setMaincfassgrp(first.getMaincfassgrp());
        entry.setSupcfitemID(first.getSupcfitemID());
        entry.setExpireDate(first.getExpireDate());
        entry.setBusinessNum(first.getBusinessnum());
        entry.setLineTypeId(first.getLineTypeId());
        entry.setMerge(first.isNeedMerge());
        // The sums start at zero and the add helper skips nulls, so a row with a missing amount
        // adds nothing.
        BigDecimal oriDebit = BigDecimal.ZERO;
        BigDecimal oriCredit = BigDecimal.ZERO;
        BigDecimal localDebit = BigDecimal.ZERO;
        BigDecimal localCredit = BigDecimal.ZERO;
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal maincfamount = BigDecimal.ZERO;
        BigDecimal supcfamount = BigDecimal.ZERO;
        for (XLAVoucherEntry row : mergeData) {
            oriDebit = add(oriDebit, row.getOriDebit());
            oriCredit = add(oriCredit, row.getOriCredit());
            localDebit = add(localDebit, row.getLocalDebit());
            localCredit = add(localCredit, row.getLocalCredit());
            qty = add(qty, row.getQty());
            maincfamount = add(maincfamount, row.getMaincfamount());
            supcfamount = add(supcfamount, row.getSupcfamount());
            // Every source line is recorded against the new line, so one new id can map to many
            // XLA line ids.
            context.getTracker().putVoucherEntryIdAndXlaEntryIdMap(entry.getEntryId(), row.getEntryId());
        }
        entry.setOriDebit(oriDebit);
        entry.setOriCredit(oriCredit);
        entry.setLocalDebit(localDebit);
        entry.setLocalCredit(localCredit);
        entry.setQty(qty);
        entry.setMaincfamount(maincfamount);
        entry.setSupcfamount(supcfamount);
        // With a null model the summed values are returned as they are.
        reCalculateEntry(entry, model);
        return entry;
    }

    /**
     * 合并后重算合并规则不作分组维度的字段：借贷方向(位6)按本位币借贷差额取一方，汇率(位4)取本位币/原币，
     * 单价(位5)取原币金额/数量
     */
    public static void reCalculateEntry(FahGLVoucherEntry entry, GroupAndMergeRuleModel model) {
        if (model == null) {
            return;
        }
        BitSet reCalField = model.getGroupDimensionAndReCalField();
        // Nets both sides onto one, chosen by the local difference: local debit 100 and credit 30
        // give debit 70, credit 0, direction 1; debit 20 and credit 50 give credit 30, direction
        // -1; a net of zero stays on the debit side.
        if (reCalField.get(6)) {
            BigDecimal local = entry.getLocalDebit().subtract(entry.getLocalCredit());
            BigDecimal ori = entry.getOriDebit().subtract(entry.getOriCredit());
            if (local.signum() >= 0) {
                entry.setLocalDebit(local);
                // The original-currency amounts follow the side chosen by the local net.
                entry.setOriDebit(ori);
                entry.setLocalCredit(BigDecimal.ZERO);
                entry.setOriCredit(BigDecimal.ZERO);
                entry.setDcDirectory(1);
            } else {
                entry.setLocalCredit(local.negate());
                entry.setOriCredit(ori.negate());
                entry.setLocalDebit(BigDecimal.ZERO);
                entry.setOriDebit(BigDecimal.ZERO);
                entry.setDcDirectory(-1);
            }
        }
        // Taken after netting, so when bit 6 is set this is the single remaining original amount.
        BigDecimal ori = entry.getOriDebit().add(entry.getOriCredit());
        // A zero original amount would divide by zero, so the rate is then kept; e.g. local 700
        // over original 100 gives 7 at 10 decimals, half up.
        if (reCalField.get(4) && ori.signum() != 0) {
            entry.setLocalExchangeRate(entry.getLocalDebit().add(entry.getLocalCredit()).divide(ori, 10, RoundingMode.HALF_UP));
        }
        // Price is original amount over quantity and is kept when quantity is zero; e.g. 100 over
        // 3 gives 33.3333333333.
        if (reCalField.get(5) && entry.getQty().signum() != 0) {
            entry.setPrice(ori.divide(entry.getQty(), 10, RoundingMode.HALF_UP));
        }
    }

    /**
     * 无合并规则：每张分录凭证生成一张接口凭证(ID相同)，每行分录生成一行凭证分录
     */
    public static void oneToMergeVoucher(List<FahGLVoucher> voucherResult, List<XLAVoucher> dataSource, GroupMergeDataContext context) {
        for (XLAVoucher xla : dataSource) {
            FahGLVoucher voucher = new FahGLVoucher();
            // The interface voucher reuses the XLA id, so the tracker maps the id to itself.
            voucher.setId(xla.getId());
            voucher.setBookId(xla.getBookId());
            voucher.setBooktypeId(xla.getBookTypeId());
            voucher.setOrgId(xla.getOrgId());
            voucher.setPeriodId(xla.getPeriodId());
            voucher.setVchTypeId(xla.getVchTypeId());
            voucher.setLocalcur(xla.getLocalCurrencyId());
            voucher.setBillStatus("A");
            voucher.setDescription(xla.getDescription());
            voucher.setVdescription(xla.getDescription());
            voucher.setBizDate(xla.getBizDate());
            voucher.setBookedDate(xla.getBookedDate());
            voucher.setCreatorId(xla.getCreatorId());
            voucher.setCreateTime(xla.getCreateTime());
            // Modifier and modify time copy the creator and create time.
            voucher.setModifierId(xla.getCreatorId());
            voucher.setModifyTime(xla.getCreateTime());
            voucher.setAttachment(xla.getAttachment());
            voucher.setSourceBill(xla.getSourceBillType());
            voucher.setSourceBillId(xla.getSourceBillId());
            voucher.setSourceSys(FahGenerateVoucherDataDao.getBizappByNum(xla.getSourceBillType(), context.getBillNameAndsys()));
            voucher.setSourceType("4");
            voucher.setMergeKey(xla.getBillMergeField());
            voucher.setSourcebillno(xla.getSourceBillNo());
            voucher.setDebitlocamount(xla.getDebitlocamount());
            voucher.setCreditlocamount(xla.getCreditlocamount());
            // The group hash is zero because no grouping is applied; lines get 0 as well below.
            voucher.setGrpKeyHashCode(0L);
            context.getTracker().putVoucherIdAndXlaIdMap(voucher.getId(), xla.getId());
            List<FahGLVoucherEntry> entryRows = new ArrayList<>(xla.getEntryRows().size());
            int seq = 1;
            for (XLAVoucherEntry row : xla.getEntryRows()) {
                List<XLAVoucherEntry> single = new ArrayList<>(1);
                single.add(row);
                // A single-row list with no model copies the row's amounts and gives it a fresh
                // entry id and its tracking.
                FahGLVoucherEntry entry = mergeFahVoucherEntry(single, voucher, null, context);
                entry.setGrpKeyHash(0L);
                // Lines are numbered from 1 per voucher, in the XLA row order.
                entry.setSeq(seq++);
                entryRows.add(entry);
            }
            voucher.setEntryRows(entryRows);
            voucherResult.add(voucher);
        }
    }

    /**
     * A null value leaves the sum unchanged.
     */
    private static BigDecimal add(BigDecimal sum, BigDecimal value) {
        return value == null ? sum : sum.add(value);
    }
}
