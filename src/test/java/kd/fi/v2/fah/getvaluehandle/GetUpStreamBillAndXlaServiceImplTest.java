/*
 * Checks that the upstream service follows a BOTP link from a sample bill to its source order
 * entry, and then to the XLA line booked for that entry. Each test first writes link rows straight
 * into t_sample_bill_lk. Where needed, it also writes an XLA header and line for the order through
 * exec. It then calls the singleton service with parameters from QueryUpStreamInParamBuilder.
 * Matched bills map by bill id to an XLA row array read by QueryUpSteamXlaFieldEnum ordinals.
 * Bills with no link, or with a link but no XLA line, show up in the unmatched id list.
 */
package kd.fi.v2.fah.getvaluehandle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dto.upstream.builder.QueryUpStreamInParamBuilder;
import kd.fi.v2.fah.dto.upstream.service.QueryUpStreamXlaResult;
import kd.fi.v2.fah.dto.upstream.xla.QueryUpSteamXlaFieldEnum;

/**
 * D7: a sample bill made from a sample order (BOTP link), and the XLA of the order's row, found from the bill.
 */
class GetUpStreamBillAndXlaServiceImplTest {

    private static final long BILL = 975101L;
    private static final long BILL_ENTRY = 975111L;
    private static final long ORDER = 975201L;
    private static final long ORDER_ENTRY = 975211L;
    /**
     * The same book, rule and line type go into the inserted XLA header and line and into the
     * query parameters, so the rows and the query agree.
     */
    private static final long BOOK = 975401L;
    private static final long RULE = 975402L;
    private static final long LINE_TYPE = 975403L;

    @Test
    void findsTheXlaRowOfTheLinkedOrderEntry() {
        // Link rows store entry table ids rather than entity names, so both entry tables' ids are
        // read from metadata: the bill as target (ft* columns) and the order as source (fs*
        // columns).
        long billEntryTable = EntityMetadataCache.loadTableDefine("sample_bill", "entryentity").getTableId();
        long orderEntryTable = EntityMetadataCache.loadTableDefine("sample_order", "entryentity").getTableId();
        // One link: bill entry BILL_ENTRY of BILL was made from order entry ORDER_ENTRY of ORDER.
        exec("insert into t_sample_bill_lk (fid, ftbillid, fttableid, ftid, fsbillid, fstableid, fsid) values (?, ?, ?, ?, ?, ?, ?)",
                975001L, BILL, billEntryTable, BILL_ENTRY, ORDER, orderEntryTable, ORDER_ENTRY);
        // XLA header for the order, carrying the book, the rule and the source bill type
        // 'sample_order'.
        exec("insert into t_fah_ae_headers (fid, fbookid, facctruleid, fsrc_billtype, fsrc_billid) values (?, ?, ?, 'sample_order', ?)",
                975301L, BOOK, RULE, ORDER);
        // Its one line points back at ORDER_ENTRY in the order's 'entryentity' and carries account
        // 975501, which the test expects back.
        exec("insert into t_fah_ae_lines (fentryid, fid, flinetypeid, fsourceentry, fsrc_billentryid, faccountid) values (?, ?, ?, 'entryentity', ?, ?)",
                975311L, 975301L, LINE_TYPE, ORDER_ENTRY, 975501L);

        // Asks for two bills; 975102 has no link row, so it is expected in the unmatched list
        // rather than the matched map.
        QueryUpStreamXlaResult result = GetUpStreamBillAndXlaServiceImpl.getInstance().queryUpStreamXlaResult(
                QueryUpStreamInParamBuilder.buildQueryBOTPCommonInfo(BOOK, RULE, LINE_TYPE, "sample_bill", "entryentity",
                        "sample_order", "entryentity", new Long[]{BILL, 975102L}), null);

        // Matched results are keyed by the downstream bill id, not by the order or its entry.
        Object[] xlaRow = result.getMatchedResult().get(BILL);
        assertNotNull(xlaRow);
        // Fields are read by enum ordinal, so the test relies on the row being laid out in
        // QueryUpSteamXlaFieldEnum's declaration order.
        assertEquals(975501L, ((Number) xlaRow[QueryUpSteamXlaFieldEnum.ACCOUNT_ID.ordinal()]).longValue());
        // The XLA line id is the line row's fentryid, 975311, not the header id 975301.
        assertEquals(975311L, ((Number) xlaRow[QueryUpSteamXlaFieldEnum.XLA_LINE_ID.ordinal()]).longValue());
        assertEquals(Collections.singletonList(975102L), result.getUnmatchedResultIds());
    }

    @Test
    void linkQueryNamingNoParentEntryFindsTheOrderEntry() {
        exec("insert into t_sample_bill_lk (fid, ftbillid, fttableid, ftid, fsbillid, fstableid, fsid) values (?, ?, ?, ?, ?, ?, ?)",
                977001L, 977101L, EntityMetadataCache.loadTableDefine("sample_bill", "entryentity").getTableId(), 977111L,
                977201L, EntityMetadataCache.loadTableDefine("sample_order", "entryentity").getTableId(), 977211L);
        // With the source entry passed as null, the expected map still sends bill 977101 to the
        // linked order entry id 977211 (the link's fsid), not to the order id 977201.
        assertEquals(Collections.singletonMap(977101L, 977211L), GetUpStreamBillAndXlaServiceImpl.getInstance().queryBOTPParentBillRecords(
                QueryUpStreamInParamBuilder.buildQueryBOTPCommonInfo(BOOK, RULE, LINE_TYPE, "sample_bill", "entryentity",
                        "sample_order", null, new Long[]{977101L})).getMatchedResult());
    }

    @Test
    void aBillWhoseOrderEntryHasNoXlaIsReportedUnmatched() {
        // A link exists, but no XLA header or line is written for order entry 978211.
        exec("insert into t_sample_bill_lk (fid, ftbillid, fttableid, ftid, fsbillid, fstableid, fsid) values (?, ?, ?, ?, ?, ?, ?)",
                978001L, 978101L, EntityMetadataCache.loadTableDefine("sample_bill", "entryentity").getTableId(), 978111L,
                978201L, EntityMetadataCache.loadTableDefine("sample_order", "entryentity").getTableId(), 978211L);
        QueryUpStreamXlaResult result = GetUpStreamBillAndXlaServiceImpl.getInstance().queryUpStreamXlaResult(
                QueryUpStreamInParamBuilder.buildQueryBOTPCommonInfo(BOOK, RULE, LINE_TYPE, "sample_bill", "entryentity",
                        "sample_order", "entryentity", new Long[]{978101L}), null);
        // Being linked is not enough: without an XLA line, the bill is reported unmatched.
        assertEquals(Collections.singletonList(978101L), result.getUnmatchedResultIds());
    }

    private static void exec(String sql, Object... params) {
        // Positional parameters bind in order to the ? marks of the statement.
        DB.execute(FAHCommonConstant.AI, sql, params);
    }
}
