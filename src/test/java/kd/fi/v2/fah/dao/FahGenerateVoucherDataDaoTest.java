/*
 * Inserts two XLA headers that share book, period, type and booked date but differ in source bill
 * number, plus three lines, two of them on account 975801. The headers are loaded with loadXLAData
 * and the lines with loadXLADataEntry. They are then bucketed by FahVoucherGroupKey and
 * FahVoucherEntryGroupKey, both built from one summary-type merge model. The test expects one
 * voucher holding both XLA and two entry groups, the account-975801 group holding two lines.
 */
package kd.fi.v2.fah.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.event.VchSummaryTypeEnum;
import kd.fi.v2.fah.models.groupmerge.FahVoucherEntryGroupKey;
import kd.fi.v2.fah.models.groupmerge.FahVoucherGroupKey;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;
import kd.fi.v2.fah.models.voucher.XLAVoucher;
import kd.fi.v2.fah.models.voucher.XLAVoucherEntry;

/**
 * The merge step of XLA into interface vouchers: two XLA of one book, period, type and booked date (different bills)
 * group into one voucher, and their lines of one account into one entry.
 */
class FahGenerateVoucherDataDaoTest {

    @Test
    void groupsLoadedXlaIntoOneVoucherAndMergesLinesOfOneAccount() {
        String head = "insert into t_fah_ae_headers (fid, fbookid, fperiodid, ftypeid, fbookeddate, fsrc_billno) values (?, 975901, 975902, 975903, DATE '2026-12-31', ?)";
        exec(head, 975911L, "AR-975-1");
        exec(head, 975912L, "AR-975-2");
        // All lines share the description, a blank business number and the merge flag. Only the
        // account and the debit amount differ, and the expected two groups show that the amount
        // does not split them.
        String line = "insert into t_fah_ae_lines (fentryid, fid, faccountid, fdescription, fbusinessnum, fneedmerge, flocal_debit) values (?, ?, ?, 'sale', ' ', '1', ?)";
        exec(line, 975921L, 975911L, 975801L, 100);
        exec(line, 975922L, 975912L, 975801L, 50);
        exec(line, 975923L, 975912L, 975802L, 50);
        List<Long> xlaIds = Arrays.asList(975911L, 975912L);
        GroupAndMergeRuleModel model = new GroupAndMergeRuleModel();
        model.setMergeType(VchSummaryTypeEnum.SUMMARY);
        // The keys take the model in their constructors, so the merge type and bit 0 of the
        // group-dimension set must be set before any key is built.
        model.getGroupDimensionAndReCalField().set(0);

        Map<FahVoucherGroupKey, List<XLAVoucher>> vouchers = new HashMap<>();
        for (XLAVoucher xla : FahGenerateVoucherDataDao.loadXLAData(xlaIds, true)) {
            vouchers.computeIfAbsent(new FahVoucherGroupKey(model, xla), k -> new ArrayList<>()).add(xla);
        }
        List<XLAVoucherEntry> lines = new ArrayList<>();
        // Lines are appended to the list passed in, not returned.
        FahGenerateVoucherDataDao.loadXLADataEntry(xlaIds, false, lines, 0, 0L);
        Map<FahVoucherEntryGroupKey, List<XLAVoucherEntry>> entries = new HashMap<>();
        for (XLAVoucherEntry xlaLine : lines) {
            entries.computeIfAbsent(new FahVoucherEntryGroupKey(model, xlaLine), k -> new ArrayList<>()).add(xlaLine);
        }

        assertEquals(1, vouchers.size());
        assertEquals(2, vouchers.values().iterator().next().size());
        assertEquals(2, entries.size());
        // The test relies on the first loaded line being on account 975801, the only account with
        // two lines; the other group holds one.
        assertEquals(2, entries.get(new FahVoucherEntryGroupKey(model, lines.get(0))).size());
    }

    private static void exec(String sql, Object... params) {
        DB.execute(FAHCommonConstant.FI, sql, params);
    }
}
