/*
 * Reads the event tracker table, which links accounting (XLA) headers and requests to
 * general-ledger voucher headers. Each method builds one SQL statement on the AI route and closes
 * its DataSet before returning. Results come back as plain maps or a single id, so callers hold no
 * database resources.
 */
package kd.fi.v2.fah.dao.event;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.fi.v2.fah.constant.FAHCommonConstant;

public class EventTrackerDao {

    /**
     * Returns voucher id to voucher number for every voucher linked through the tracker to any of
     * the given XLA ids; null or empty input gives an immutable empty map without querying.
     * Several XLA ids that point to one voucher collapse into a single entry, and ids with no
     * tracker row add nothing.
     */
    public static Map<Long, String> queryGLVchByXlaIds(List<Object> xlaIds) {
        if (null == xlaIds || xlaIds.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Long, String> map = new HashMap<>(xlaIds.size());
        SqlBuilder sql = new SqlBuilder();
        // The subquery turns XLA header ids into GL header ids, so the outer select reads vouchers
        // directly by id.
        sql.append("select fid,fnumber from t_gl_voucher where fid in (select fgl_header_id from t_fah_evt_tracker where ");
        sql.appendIn("fxla_header_id", xlaIds);
        sql.append(")");
        try (DataSet rows = DB.queryDataSet("EventDao.queryGLVchByXlaId", FAHCommonConstant.AI, sql)) {
            while (rows.hasNext()) {
                Row row = rows.next();
                map.put(row.getLong("fid"), row.getString("fnumber"));
            }
        }
        return map;
    }

    /**
     * Returns null when no tracker row exists for the id; if several rows match, only the first
     * one the database returns is used.
     */
    public static Long queryGLVchIdByXlaId(Long xlaId) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fgl_header_id from t_fah_evt_tracker where ");
        sql.append("fxla_header_id=?", xlaId);
        try (DataSet dataSet = DB.queryDataSet("EventDao.queryGLVchIdByXlaId", FAHCommonConstant.AI, sql)) {
            if (dataSet.hasNext()) {
                return dataSet.next().getLong("fgl_header_id");
            } else {
                return null;
            }
        }
    }

    /**
     * Maps each GL header id tracked for the request to the org id of its voucher. The inner join
     * drops tracker rows whose voucher no longer exists, and a header tracked twice appears once.
     */
    public static Map<Long, Long> queryGLHeaderId(Long requestId) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select tracker.fGL_Header_Id fGL_Header_Id,voucher.forgid forgid from ")
                .append("t_fah_evt_tracker");
        sqlBuilder.append(" tracker inner join T_GL_VOUCHER voucher on voucher.fid=tracker.fGL_Header_Id")
                .append(" where frequestId=?", requestId);
        Map<Long, Long> gLHeaderIds = new HashMap<>();
        try (DataSet dataSet = DB.queryDataSet("EventDao.queryGLHeaderId", FAHCommonConstant.AI, sqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                gLHeaderIds.put(row.getLong("fGL_Header_Id"), row.getLong("forgid"));
            }
        }
        return gLHeaderIds;
    }
}
