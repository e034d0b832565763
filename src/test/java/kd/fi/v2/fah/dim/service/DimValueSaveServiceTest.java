/*
 * Drives DimValueSaveService in two steps. saveDimValue registers the dimension values of each row
 * and writes one temp row per event line under a transaction id. activateDimValTmpData then links
 * the lines of the given batches to stored combinations, while deactivateDimValTmpData leaves its
 * batches' lines alone. Rows are held in a six-column SimpleTableColStorage: event line, status,
 * message, batch, then one column per flex dimension added to BizDataSimpleTableMeta. The tests
 * check that equal values share a combination and that a later transaction finds the stored one.
 * They also check that numbers are reused, that an empty block index starts at block 1 offset 0,
 * and that group types keep their own combinations.
 */
package kd.fi.v2.fah.dim.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.meta.BizDataSimpleTableMeta;
import kd.fi.v2.fah.storage.tables.impl.SimpleTableColStorage;

/**
 * D1: dimension values saved to the temp table, then activated into combinations or deactivated.
 */
class DimValueSaveServiceTest {

    private static final DBRoute AI = DBRoute.of("ai");

    /**
     * The event lines must exist first, because activation writes the combination id and status
     * back to them, and line() reads them there.
     */
    private static void eventLines(long... lineIds) {
        for (long lineId : lineIds) {
            DB.execute(AI, "insert into t_fah_event_line (fentryid, fid) values (?, ?)", new Object[]{lineId, 81000L});
        }
    }

    /**
     * Gives the line's combination id and status, or null when the line is missing.
     */
    private static List<Object> line(long lineId) {
        return DB.query(AI, "select fdimgrpvalid, fbizlinestatus from t_fah_event_line where fentryid = ?", new Object[]{lineId},
                rs -> rs.next() ? Arrays.asList(rs.getLong(1), rs.getString(2)) : null);
    }

    private static long count(String sql, Object... params) {
        // Gives -1 when the query returns no row.
        return DB.query(AI, sql, params, rs -> rs.next() ? rs.getLong(1) : -1L);
    }

    /** A table of one text and one base data dimension: line, status, message, batch, text, org id. */
    private static BizDataSimpleTableMeta meta(long transId, long grpTypeId) {
        BizDataSimpleTableMeta meta = new BizDataSimpleTableMeta(transId, grpTypeId);
        // The text column is added first and becomes storage column 4; the base data column
        // becomes column 5.
        meta.addFlexColumn(grpTypeId + 1, 2, DataValueTypeEnum.String);
        meta.addFlexColumn(grpTypeId + 2, 1, DataValueTypeEnum.BaseProp);
        return meta;
    }

    @Test
    void equalCombinationsShareOneIdAndFailedBatchesKeepTheirTempRows() {
        eventLines(81001L, 81002L, 81003L, 81004L, 81005L);
        SimpleTableColStorage storage = new SimpleTableColStorage(6);
        storage.addRow(81001L, "2", "", 1L, "D1-A", 100001L);
        storage.addRow(81002L, "2", "", 1L, "D1-A", 100001L);
        storage.addRow(81003L, "2", "", 1L, "D1-B", 0L);
        storage.addRow(81004L, "3", "no org", 2L, "D1-C", 100000L);
        DimValueSaveService service = new DimValueSaveService();
        service.saveDimValue(meta(8110L, 8100L), storage);

        // Three distinct texts give three text rows for dimension 8101; D1-A is stored once though
        // two lines carry it.
        assertEquals(3, count("select count(*) from t_fah_reg_dimval_txt where fbizdimtypeid = 8101"));
        assertEquals(4, count("select count(*) from t_fah_dimgrp_values_tmp where ftrans_id = 8110"));
        // After saving, the text column holds the registered text id in place of the text.
        Object textId = storage.getColumnValues(4)[0];
        assertEquals(textId, count("select fid from t_fah_reg_dimval_txt where fbizdimtypeid = 8101 and fdimvalue = 'D1-A'"));

        // Activating batch 1 consumes its three temp rows. Batch 2 is deactivated and keeps its
        // one row, which the count of 1 below checks.
        service.activateDimValTmpData(8110L, Collections.singletonList(1L), 2);
        service.deactivateDimValTmpData(8110L, Collections.singletonList(2L));
        long grpId = (Long) line(81001L).get(0);
        assertEquals(Arrays.asList(grpId, "2"), line(81002L));
        assertNotEquals(grpId, line(81003L).get(0));
        // The stored combination holds the text id in its first value column and the org id in the
        // second.
        assertEquals(Arrays.asList(textId, 100001L),
                DB.query(AI, "select fidvalue1, fidvalue2 from t_fah_dimgrp_values where fid = ? and fdimgrptypeid = 8100",
                        new Object[]{grpId}, rs -> rs.next() ? Arrays.asList(rs.getLong(1), rs.getLong(2)) : null));
        // Each combination gets one block-index info row.
        assertEquals(1, count("select count(*) from t_fah_dimgrp_info where fid = ?", grpId));
        assertEquals("3", line(81004L).get(1));
        assertEquals(1, count("select count(*) from t_fah_dimgrp_values_tmp where ftrans_id = 8110"));

        // A later transaction with the same values is matched to the stored combination.
        SimpleTableColStorage again = new SimpleTableColStorage(6);
        // Transaction 8111 saves the values of 81001 again. Activation matches them to grpId
        // instead of adding a combination, so group type 8100 still has two: D1-A and D1-B.
        again.addRow(81005L, "2", "", 3L, "D1-A", 100001L);
        service.saveDimValue(meta(8111L, 8100L), again);
        service.activateDimValTmpData(8111L, Collections.singletonList(3L), 2);
        assertEquals(Arrays.asList(grpId, "2"), line(81005L));
        assertEquals(2, count("select count(*) from t_fah_dimgrp_values where fdimgrptypeid = 8100"));
    }

    @Test
    void numbersGivenAgainReuseTheirStoredValuesAndCombination() {
        eventLines(81201L, 81202L);
        BizDataSimpleTableMeta meta = new BizDataSimpleTableMeta(8130L, 8300L);
        // A decimal and an integer dimension; the row stores 12.5 and 7.
        meta.addFlexColumn(8301L, 1, DataValueTypeEnum.Decimal);
        meta.addFlexColumn(8302L, 2, DataValueTypeEnum.Int);
        DimValueSaveService service = new DimValueSaveService();
        // Each line is saved and activated on its own under transaction 8130, with the line id as
        // batch id.
        for (long lineId : new long[]{81201L, 81202L}) {
            SimpleTableColStorage storage = new SimpleTableColStorage(6);
            storage.addRow(lineId, "2", "", lineId, new BigDecimal("12.5"), 7);
            service.saveDimValue(meta, storage);
            service.activateDimValTmpData(8130L, Collections.singletonList(lineId), 2);
        }
        // After both rounds, the two numbers are still registered once each in the amount table,
        // and both lines point at the same combination.
        assertEquals(2, count("select count(*) from t_fah_reg_dimval_amt where fbizdimtypeid in (8301, 8302)"));
        assertEquals(line(81201L), line(81202L));
    }

    @Test
    void firstActivationOnEmptyBlockTablesStartsAtBlockOneOffsetZero() {
        // The state before any combination was ever stored: no high-water mark, no cached one, no info rows.
        DB.execute(AI, "delete from t_fah_dim_index_info");
        // The cached DimIndexCache entry is removed along with the two tables, so no source holds
        // a mark.
        DB.execute(AI, "delete from t_fah_dimgrp_info");
        CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("fah_data").remove("DimIndexCache");
        eventLines(81101L);
        SimpleTableColStorage storage = new SimpleTableColStorage(6);
        storage.addRow(81101L, "2", "", 1L, "D1-FIRST", 100001L);
        DimValueSaveService service = new DimValueSaveService();
        service.saveDimValue(meta(8120L, 8200L), storage);
        service.activateDimValTmpData(8120L, Collections.singletonList(1L), 2);

        Object grpId = line(81101L).get(0);
        // The first combination gets block 1, offset 0, and index row 1 records the same pair as
        // its maximum.
        assertEquals(Arrays.asList(1L, 0L), DB.query(AI, "select fdatablockid, fdatablockoffset from t_fah_dimgrp_info where fid = ?",
                new Object[]{grpId}, rs -> rs.next() ? Arrays.asList(rs.getLong(1), rs.getLong(2)) : null));
        assertEquals(Arrays.asList(1L, 0L), DB.query(AI, "select fmaxdatablock, fmaxdatablockoffset from t_fah_dim_index_info where fid = 1",
                null, rs -> rs.next() ? Arrays.asList(rs.getLong(1), rs.getLong(2)) : null));
    }

    @Test
    void equalValuesOfTwoGroupTypesInOneTransactionKeepTheirOwnTypes() {
        eventLines(81301L, 81302L, 81303L);
        DimValueSaveService service = new DimValueSaveService();
        SimpleTableColStorage stored = new SimpleTableColStorage(6);
        stored.addRow(81301L, "2", "", 1L, "D1-G", 100001L);
        service.saveDimValue(meta(8140L, 8400L), stored);
        service.activateDimValTmpData(8140L, Collections.singletonList(1L), 2);
        // A later transaction: the same values for that group type and for another one over the same dimensions.
        SimpleTableColStorage same = new SimpleTableColStorage(6);
        same.addRow(81302L, "2", "", 1L, "D1-G", 100001L);
        service.saveDimValue(meta(8141L, 8400L), same);
        // Built by hand, this meta has the same dimension ids 8401 and 8402 as meta(8141, 8400),
        // but group type 8500 under the same transaction 8141.
        BizDataSimpleTableMeta other = new BizDataSimpleTableMeta(8141L, 8500L);
        other.addFlexColumn(8401L, 2, DataValueTypeEnum.String);
        other.addFlexColumn(8402L, 1, DataValueTypeEnum.BaseProp);
        SimpleTableColStorage storage = new SimpleTableColStorage(6);
        storage.addRow(81303L, "2", "", 1L, "D1-G", 100001L);
        service.saveDimValue(other, storage);
        // One activation of transaction 8141 covers the temp rows of both group types.
        service.activateDimValTmpData(8141L, Collections.singletonList(1L), 2);

        assertEquals(line(81301L), line(81302L));
        assertEquals(8500L, count("select v.fdimgrptypeid from t_fah_event_line l join t_fah_dimgrp_values v on v.fid = l.fdimgrpvalid where l.fentryid = 81303"));
    }
}
