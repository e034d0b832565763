/*
 * Builds an org that two accounting systems map to different finance orgs, four account books and
 * a purpose configured for three of them, all with ids from DB.genLongId and inserted by SQL on
 * the FI route. The value handle must return only the book that is configured for the purpose,
 * enabled, and in a system that maps the org to the book's own org. The book helper derives the
 * currency and account table from fixed values and the book id, so the returned fields can be
 * checked against the id alone.
 */
package kd.fi.v2.fah.getvaluehandle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.models.xla.XLAAccountBook;

/**
 * D9: the account books an org's XLA goes to for an accounting purpose.
 */
class AccountSystemGetValueServiceImplTest {

    @Test
    void enabledBooksOfTheOrgsFinanceOrgInItsOwnSystemConfiguredForThePurpose() {
        long bizOrg = DB.genLongId("t_bos_org");
        long financeOrg = DB.genLongId("t_bos_org");
        long otherFinanceOrg = DB.genLongId("t_bos_org");
        long system = DB.genLongId("t_bd_accountingsys");
        long otherSystem = DB.genLongId("t_bd_accountingsys");
        long purpose = DB.genLongId("t_fah_evt_accountpurpose");
        exec("insert into t_bd_accountingsys (fid, fnumber) values (?, 'SYS1'), (?, 'SYS2')", system, otherSystem);
        exec("insert into t_bd_accountingsys_bizorgentry (fentryid, fid, fseq, fbizorgid, fbizacctorgid) values (?, ?, 1, ?, ?), (?, ?, 1, ?, ?)",
            DB.genLongId("e"), system, bizOrg, financeOrg, DB.genLongId("e"), otherSystem, bizOrg, otherFinanceOrg);
        long book = book(financeOrg, system, true);
        long otherSystemsBook = book(financeOrg, otherSystem, true);
        long disabledBook = book(financeOrg, system, false);
        book(financeOrg, system, true);
        // The fourth book is enabled but left out of the configuration, so it checks the purpose
        // filter.
        for (long configured : new long[] {book, otherSystemsBook, disabledBook}) {
            exec("insert into t_fah_evt_accountbookcfg (fid, faccountbookid) values (?, ?)", purpose, configured);
        }

        List<XLAAccountBook> books = new ArrayList<>(AccountBookFactory.getGetValueHandle(null).getValue(bizOrg, purpose));
        assertEquals(1, books.size());
        assertEquals(book, books.get(0).getId());
        assertEquals(financeOrg, books.get(0).getOrgId());
        assertEquals(1L, books.get(0).getCurrencyId());
        // The account table id is the book id plus 1000, as the book helper writes it.
        assertEquals(book + 1000, books.get(0).getAccountTableId());
    }

    /**
     * Writes base currency 1 and an account table id of id+1000, and uses "B" plus the id as the
     * number, so each book is unique.
     */
    private static long book(long org, long system, boolean enable) {
        long id = DB.genLongId("t_gl_accountbook");
        exec("insert into t_gl_accountbook (fid, fnumber, forgid, faccountingsysid, fbasecurrencyid, faccounttableid, fisbizunit, fenable) "
            + "values (?, ?, ?, ?, 1, ?, '1', ?)", id, "B" + id, org, system, id + 1000, enable);
        return id;
    }

    private static void exec(String sql, Object... params) {
        DB.execute(FAHCommonConstant.FI, sql, params);
    }
}
