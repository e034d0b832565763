package kd.fi.v2.fah.dao;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;

/**
 * Entries of a big voucher pre-saved to the interface entry table are removed from that table afterwards.
 */
class FahGroupMergeDataDaoTest {

    @Test
    void deletePreDataRemovesThePreSavedInterfaceEntries() {
        DB.execute(FAHCommonConstant.FI, "insert into t_fah_voucherentry_if (fentryid, fid) values (?, ?)", new Object[]{975951L, 975950L});

        FahGroupMergeDataDao.deletePreData(Collections.singletonList(975951L));

        boolean left = DB.query(FAHCommonConstant.FI, "select 1 from t_fah_voucherentry_if where fentryid = 975951", rs -> rs.next());
        assertFalse(left);
    }
}
