/*
 * One test fills an event-line insert builder through its parameter buffer, inserts through
 * BaseFlexFieldDao, and reads the rows back by their head id. It checks the sequence, a column
 * value set for all rows, and distinct generated entry ids.
 */
package kd.fi.v2.fah.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.event.FahEventLineTmpField;
import kd.fi.v2.fah.sqlbuilder.CreateSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;

/**
 * The insert builder's rows: only rows written to are inserted, whichever side of the writes the caller moves on,
 * and each gets its own generated key.
 */
class BaseFlexFieldDaoTest {

    @Test
    void insertsOnlyWrittenRowsWithGeneratedKeys() {
        // A fresh head id isolates this test's rows in the query below.
        long headId = DB.genLongId("t_fah_event_header");
        BaseInsertSqlBuilder builder = CreateSqlBuilder.createEventLineTmp();
        ISqlParamBuffer buffer = builder.getSqlParamBuffer();
        // set then move
        buffer.set(FahEventLineTmpField.FID.ordinal(), headId);
        buffer.set(FahEventLineTmpField.FSEQ.ordinal(), 1);
        buffer.moveToNextParamRow();
        // move then set, and a move with nothing written
        builder.moveToNextParamRow(buffer);
        buffer.set(FahEventLineTmpField.FID.ordinal(), headId);
        buffer.set(FahEventLineTmpField.FSEQ.ordinal(), 2);
        buffer.moveToNextParamRow();
        buffer.moveToNextParamRow();
        // Two rows are counted despite four moves.
        assertEquals(2, builder.getSqlParamRowCnt());
        // Set after the rows exist, and expected on both inserted rows.
        builder.setColumnValue(FahEventLineTmpField.FLINESTATUS.ordinal(), "2");

        assertEquals(2, BaseFlexFieldDao.doInsert(builder).length);

        Set<Long> entryIds = new HashSet<>();
        try (DataSet rows = DB.queryDataSet("test", FAHCommonConstant.AI,
                "select fentryid, fseq, flinestatus from t_fah_event_line_tmp where fid = ? order by fseq", new Object[]{headId})) {
            int seq = 0;
            for (Row row : rows) {
                // Rows come back as seq 1 then 2, each with the shared status.
                assertEquals(++seq, row.getInteger("fseq"));
                assertEquals("2", row.getString("flinestatus"));
                entryIds.add(row.getLong("fentryid"));
            }
            assertEquals(2, seq);
        }
        // Two distinct entry ids: each row got its own key.
        assertEquals(2, entryIds.size());
    }
}
