/*
 * Provides static database helpers for reporting on a failed request task: marking the request row
 * as failed, looking up source-bill details for failed event headers, accounting headers or
 * vouchers, and batch-inserting failure rows. All SQL runs against the FAHCommonConstant.AI route.
 * Both write methods run inside a new transaction and log any exception instead of rethrowing it.
 * The three lookups return the same map shape, keyed by the looked-up id and holding source bill
 * id, dispatch id and source bill number, in that order.
 */
package kd.fi.v2.fah.dao.task;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

@Deprecated
public class FahBuildvchReportDao {

    private static final Log logger = LogFactory.getLog(FahBuildvchReportDao.class);

    /**
     * update异常信息
     */
    public static boolean updateExceptionInfo(Long requestId, String message, String errorStackMessage) {
        // Stays false if the execute call throws, since the exception is logged and swallowed.
        boolean result = false;
        String sql = "update t_fah_request_task set fstatus = ?,fmsg_tag = ?,fmsg = ?, fexcuteendtime = ? where fid = ?";
        // Parameter order follows the placeholders: the failure status, then the stack text into
        // fmsg_tag, the message into fmsg, the current time as end time, and the request id in the
        // where clause.
        Object[] param = {TaskStatusEnum.FAILURE.getStringValue(), errorStackMessage, message,
                new Date(), requestId};
        // TX.requiresNew runs the update in its own transaction, separate from any transaction the
        // caller has open.
        try (TXHandle h = TX.requiresNew()) {
            try {
                result = DB.execute(FAHCommonConstant.AI, sql, param);
            } catch (Exception e) {
                logger.error("--FAH---FahBuildvchReportDao:{}", ExceptionUtils.getExceptionStackTraceMessage(e));
            }
        }
        return result;
    }


    /**
     * 根据事件头id集合（fid），查询出（fsrc_billid原始单据id、fdispatchid分片id、fsrc_billno源单号）
     */
    public static Map<Long, ThreeTuple<Long, Long, String>> queryEventFromSrcIds(List<Long> allErrorEventIds) {
        // The map is pre-sized to the input; an empty list returns an empty map without querying,
        // and a null list throws at size().
        Map<Long, ThreeTuple<Long, Long, String>> result = new HashMap<>(allErrorEventIds.size());
        if (allErrorEventIds.isEmpty()) {
            return result;
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fsrc_billid,fid,fsrc_billno,fdispatchid from t_fah_event_header where ");
        // appendIn expands the list into an IN clause on fid.
        sql.appendIn("fid", allErrorEventIds.toArray());
        try (DataSet queryDataSet = DB.queryDataSet(FahBuildvchReportDao.class.getName(), FAHCommonConstant.AI, sql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long fsrcBillid = row.getLong("fsrc_billid");
                Long fid = row.getLong("fid");
                Long fdispatchid = row.getLong("fdispatchid");
                String fsrcBillno = row.getString("fsrc_billno");
                // Requested ids with no matching header are simply absent from the map, and
                // duplicate input ids collapse into one entry.
                result.put(fid, new ThreeTuple<>(fsrcBillid, fdispatchid, fsrcBillno));
            }
        }
        return result;
    }


    /**
     * 根据xla单据的头id查询源单信息。
     * 根据ae_headerid 查询 fid,fsrc_billid,fsrceventid;在根据fsrceventid查询 t_fah_event_header 获取 fsrc_billno
     *
     * @return 返回的map 结构后续查询需要一致。
     */
    public static Map<Long, ThreeTuple<Long, Long, String>> queryXlaFromSrcIds(List<Long> allErrorXlaIds) {
        Map<Long, ThreeTuple<Long, Long, String>> result = new HashMap<>(allErrorXlaIds.size());
        if (allErrorXlaIds.isEmpty()) {
            return result;
        }
        // Example: ids [5, 7] become "5,7", giving the clause a.fid in (5,7).
        String ids_str = StringUtils.join(allErrorXlaIds.toArray(), ",");
        // The left join keeps accounting headers that have no matching event header; for those
        // rows the dispatch id and bill number come back null.
        String sql = "select a.fsrc_billid as billid,a.fid as fid,b.fdispatchid as dispatchid," +
                "b.fsrc_billno as billno from t_fah_ae_headers a left join " +
                "t_fah_event_header b on a.fsrceventid = b.fid where a.fid in (" + ids_str + ")";
        try (DataSet queryDataSet = DB.queryDataSet(FahBuildvchReportDao.class.getName(), FAHCommonConstant.AI, sql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long fsrcBillid = row.getLong("billid");
                Long dispatchid = row.getLong("dispatchid");
                String billno = row.getString("billno");
                Long fid = row.getLong("fid");
                result.put(fid, new ThreeTuple<>(fsrcBillid, dispatchid, billno));
            }
        }
        return result;
    }


    /**
     * 根据凭证id集合
     */
    public static Map<Long, ThreeTuple<Long, Long, String>> queryVoucherFromSrcIds(List<Long> allErrorVoucherIds) {
        // Voucher ids are answered by the same query against t_fah_ae_headers, so they are matched
        // as ids of that table.
        return queryXlaFromSrcIds(allErrorVoucherIds);
    }

    /**
     * 批量插入
     */
    public static void insertErrorInfo(List<Object[]> params) {
        // An empty list skips both the transaction and the statement.
        if (params.isEmpty()) {
            return;
        }
        // Each Object[] in params must hold eight values in this column order, ending with the
        // dispatch id and the source bill number.
        String sql = "insert into t_fah_task_fail_bills(" +
                "fid, frequestid, fbilltype, fsrcbillid, fmsg, " +
                "fmsg_code, fdispatchid, fsrcbillno)" +
                " values " +
                "(?,?,?,?,?," +
                "?,?,?)";
        // A failing batch is logged and not rethrown, so the caller gets no signal that the insert
        // failed.
        try (TXHandle h = TX.requiresNew()) {
            try {
                DB.executeBatch(FAHCommonConstant.AI, sql, params);
            } catch (Exception e) {
                logger.error("--FAH---FahBuildvchReportDao:{}", ExceptionUtils.getExceptionStackTraceMessage(e));
            }
        }
    }


}
