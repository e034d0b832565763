/*
 * Builds event numbers from a date plus a six-digit daily sequence. genEventNoString asks takeSeq
 * to advance the day's counter by the batch size, then counts back from the returned total to
 * produce a contiguous run of numbers. takeSeq keeps the counter in one table row per day, and it
 * runs in its own new transaction under a class-wide lock.
 */
package kd.fi.v2.fah.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.fi.v2.fah.constant.FAHCommonConstant;

/**
 * 事件数据工具类
 */
public class EventDataUtil {

    /**
     * 流水号的位数
     */
    private static final int SEQ_LENGTH = 6;

    /**
     * 生成 count 个事件编号：日期(yyyyMMdd) + 当日流水号，如 20261201000001。
     * 当日流水号记在 t_fah_event_seq(fid 为日期数值)，在独立事务中占用，回滚不会收回已取的号
     *
     * @param date  事件日期
     * @param count 个数
     */
    public static List<String> genEventNoString(Date date, int count) {
        List<String> eventNos = new ArrayList<>(count);
        // A zero or negative count returns the empty list before any database work.
        if (count <= 0) {
            return eventNos;
        }
        // The row key is the date as a number, so all callers on the same calendar day share one
        // counter.
        String day = new SimpleDateFormat("yyyyMMdd").format(date);
        long lastSeq = takeSeq(Long.parseLong(day), count);
        // The returned value is the last number of this batch: with count 3 and a returned total
        // of 12, the numbers are 10, 11 and 12.
        for (long seq = lastSeq - count + 1; seq <= lastSeq; seq++) {
            // %06d pads to six digits, so for day D the numbers read D000010, D000011 and D000012;
            // a value above 999999 prints with more digits.
            eventNos.add(day + String.format("%0" + SEQ_LENGTH + "d", seq));
        }
        return eventNos;
    }

    /**
     * 当日流水号加 count，返回加后的值
     */
    private static synchronized long takeSeq(long dayId, int count) {
        Date now = new Date();
        // The synchronized method serializes callers in this JVM, so no other increment from this
        // process can fall between the update and the read below.
        try (TXHandle h = TX.requiresNew("EventDataUtil.genEventNoString")) {
            try {
                boolean updated = DB.execute(FAHCommonConstant.AI,
                        "update t_fah_event_seq set fseq = fseq + ?, fmodifytime = ? where fid = ?",
                        new Object[]{count, now, dayId});
                // No row exists yet for this day: the first batch of the day starts the counter at
                // count.
                if (!updated) {
                    DB.execute(FAHCommonConstant.AI,
                            "insert into t_fah_event_seq (fid, fseq, fcreatetime, fmodifytime) values (?, ?, ?, ?)",
                            new Object[]{dayId, count, now, now});
                }
                // Reads back the new total; the 0 fallback is used only if no row is found.
                return DB.query(FAHCommonConstant.AI, "select fseq from t_fah_event_seq where fid = ?", new Object[]{dayId},
                        resultSet -> resultSet.next() ? resultSet.getLong(1) : 0L);
            } catch (Exception e) {
                // On any failure the increment is rolled back, so no numbers are taken, and the
                // exception is rethrown.
                h.markRollback();
                throw e;
            }
        }
    }
}
