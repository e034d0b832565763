/*
 * Reads the outcome of an accounting generation request from its task, fail-bill, skip-bill, batch
 * and event header tables and returns it as maps, lists or sets keyed by plain string names.
 * getStatistic gives the request's summary counters and status, and getFailureReason groups fail
 * and skip records by message code. getCount and getDataByRequestId page through the bills for one
 * code, while getSkipMsg and getFailMsg list bill details for a code. The two event methods map
 * source bills to their generated event headers. Each method builds its own SqlBuilder, binds the
 * request id as a parameter and closes its DataSet before returning, and the class keeps no state.
 */
package kd.fi.v2.fah.dao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.fi.v2.fah.constant.FAHCommonConstant;

public class GenResultDao {

	/**
	 * 根据requestId获取日志信息
	 * @param requestId 请求id
	 * @return 日志
	 */
	public static Map<String, Object> getStatistic(Long requestId) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.append("SELECT ftaskno,fcreatorid,fExcuteStartTime,fExcuteEndTime,frequestbillcnt,ffailbillcnt,"
				+ "fmsg_tag,fstatus,fbuildBizDimGrpTaskStatus");
		sqlBuilder.append("FROM t_fah_request_task").append(" where fid=?", requestId);
		// When no task row has this id, the map comes back empty, so callers have to cope with
		// missing keys.
		Map<String, Object> data = new HashMap<>(16);
		try (DataSet dataSet = DB.queryDataSet("GenResultDao.getStatistic()", FAHCommonConstant.AI, sqlBuilder)) {
			if (dataSet.hasNext()) {
				Row row = dataSet.next();
				data.put("creater", row.getLong("fcreatorid"));
				data.put("starttime", row.getDate("fExcuteStartTime"));
				data.put("endtime", row.getDate("fExcuteEndTime"));
				int count = row.getInteger("frequestbillcnt");
				int failcount = row.getInteger("ffailbillcnt");
				data.put("count", count);
				// The success count is derived rather than stored; for example, 10 requested bills
				// with 3 failures give a successcount of 7.
				data.put("successcount", count - failcount);
				data.put("failcount", failcount);
				data.put("exception", row.getString("fmsg_tag"));
				data.put("status", row.getString("fstatus"));
				data.put("buildBizDimGrpTaskStatus", row.getString("fbuildBizDimGrpTaskStatus"));
				data.put("taskno", row.getString("ftaskno"));

			}
		}

		return data;
	}

	/**
	 * 根据requestId获取失败原因
	 * @param requestId 请求id
	 * @return 日志
	 */
	public static List<Map<String, Object>> getFailureReason(Long requestId) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		// Each half of the query counts, per message code, distinct combinations of bill type,
		// source bill id and code. A bill recorded several times under one code is therefore
		// counted once.
		sqlBuilder.append("SELECT fmsg_code,count(fmsg_code) errorcount  FROM (  ");
		sqlBuilder.append("SELECT  DISTINCT fbilltype ,fsrcbillid ,fmsg_code FROM t_fah_task_fail_bills");
		sqlBuilder.append("where frequestid =?", requestId).append(" ) AS fail");
		sqlBuilder.append("GROUP BY fmsg_code");
		// UNION rather than UNION ALL merges the two halves. A fail row and a skip row with the
		// same code and the same count collapse into one, while equal codes with different counts
		// stay as two rows.
		sqlBuilder.append(
				"union SELECT  fmsg_code,count(fmsg_code) errorcount FROM (");
		// The skip half takes its bill type from the batch table, joined on request id, and leaves
		// out rows whose code is '0'.
		sqlBuilder.append("SELECT DISTINCT batch.fbilltype ,en.fsrcbillid, en.fmsg_code fmsg_code FROM t_fah_task_skip_bills en ");
		sqlBuilder.append(" inner join  t_fah_task_batch batch on batch.frequestid =en.frequestid where batch.frequestid = ?", requestId);
		sqlBuilder.append(" and en.fmsg_code <> '0'");
		sqlBuilder.append(") AS fail GROUP BY fmsg_code ").append("ORDER BY fmsg_code");
		List<Map<String, Object>> data = new LinkedList<>();
		try (DataSet dataSet = DB.queryDataSet("GenResultDao.getFailureReason", FAHCommonConstant.AI, sqlBuilder)) {

			while (dataSet.hasNext()) {
				Row row = dataSet.next();
				Map<String, Object> rowData = new HashMap<>(2);
				rowData.put("fmsg_code", row.getString("fmsg_code"));
				rowData.put("errorcount", row.getInteger("errorcount"));
				data.add(rowData);
			}
		}

		return data;
	}

	/**
	 * 根据code获取跳过数据信息
	 */
	public static List<Map<String, Object>> getSkipMsg(String code, Long requestId) {
		SqlBuilder sql = new SqlBuilder();
		sql.append("SELECT distinct en.fsrcbillid fbillid,task.fbilltype fbilltype,en.fsrcbillno fbillno,en.fmsg fmsg  "
				+ "FROM  t_fah_task_batch task");
		// The bill type comes from the batch rows of the same request. DISTINCT drops rows that
		// repeat when several batch rows share the request id and bill type.
		sql.append("INNER JOIN t_fah_task_skip_bills en ON en.frequestid  = task.frequestid ");
		sql.append("WHERE en.fmsg_code =?", code).append("AND task.frequestid =?", requestId);
		List<Map<String, Object>> data = new LinkedList<>();
		try (DataSet dataSet = DB.queryDataSet("GenResultDao.getSkipMsg", FAHCommonConstant.AI, sql)) {

			while (dataSet.hasNext()) {
				Row row = dataSet.next();
				Map<String, Object> rowData = new HashMap<>(4);
				rowData.put("billno", row.getString("fbillno"));
				rowData.put("billtype", row.getString("fbilltype"));
				rowData.put("msg", row.getString("fmsg"));
				rowData.put("billid", row.getString("fbillid"));
				data.add(rowData);
			}

		}
		return data;
	}

	/**
	 * 根据code获取失败数据信息
	 */
	public static List<Map<String, Object>> getFailMsg(String code, Long requestId) {
		SqlBuilder sql = new SqlBuilder();
		sql.append("SELECT DISTINCT fail.fsrcbillid fsrcbillid,fail.fbilltype fbilltype,fail.fdispatchid fdispatchid,"
				+ "fail.fmsg fmsg,fail.fsrcbillno fbillno FROM  t_fah_task_fail_bills fail");
		sql.append("WHERE fail.fmsg_code =?", code).append("AND fail.frequestid =?", requestId);
		List<Map<String, Object>> data = new LinkedList<>();
		try (DataSet dataSet = DB.queryDataSet("GenResultDao.getFailMsg", FAHCommonConstant.AI, sql)) {
			while (dataSet.hasNext()) {
				Row row = dataSet.next();
				Map<String, Object> rowData = new HashMap<>(4);
				rowData.put("billno", row.getString("fbillno"));
				rowData.put("billtype", row.getString("fbilltype"));
				// dispatchrule holds the dispatch id read as a Long. billid is read as a string
				// here, unlike getDataByRequestId, which reads it as a Long.
				rowData.put("dispatchrule", row.getLong("fdispatchid"));
				rowData.put("msg", row.getString("fmsg"));
				rowData.put("billid", row.getString("fsrcbillid"));
				data.add(rowData);
			}
		}
		return data;
	}

	/**
	 * 根据request获取当前事件
	 */
	public static Set<Long> getEventByRequestId(Long billId, String billtype, Long requestId) {
		SqlBuilder sql = new SqlBuilder();
		sql.append("select fid from t_fah_event_header");
		sql.append("where fsrc_billtype = ?", billtype);
		sql.append("and fsrc_billid = ?", billId);
		sql.append("and frequestid = ?", requestId);
		// Event ids are collected in a set, so an empty set means no event header matched that
		// bill and request.
		Set<Long> eventIds = new HashSet<>(16);
		try (DataSet dataSet = DB.queryDataSet("GenResultDao.getEventByRequestId", FAHCommonConstant.AI, sql)) {
			while (dataSet.hasNext()) {
				Row row = dataSet.next();
				eventIds.add(row.getLong("fid"));
			}
		}
		return eventIds;
	}

	/**
	 * 根据requestId分页获取跳过或失败数据信息
	 * @param isSkip 是否跳过
	 */
	public static List<Map<String, Object>> getDataByRequestId(boolean isSkip, String msgCode, Long requestId,
			int startIndex, int length) {
		SqlBuilder sql = new SqlBuilder();
		// The skip branch selects a null fDispatch so that both branches return the same columns
		// for the mapping loop below.
		if (isSkip) {
			sql.append(
					"SELECT distinct fBillType,fSrcBillId,fSrcBillNo,null as fDispatch,fMsg,fMsg_Code,fSrcBillId ");
			sql.append("from t_fah_task_skip_bills where fRequestId=?", requestId);
			sql.append("and fmsg_code=?", msgCode);
		} else {
			sql.append("SELECT fail.fBillType fBillType,fail.fSrcBillId fSrcBillId,fail.fSrcBillNo fSrcBillNo,fail.fDispatchId fdispatch");
			sql.append(",fail.fMsg fMsg,fail.fMsg_Code fMsg_Code,fail.fSrcBillId fSrcBillId from t_fah_task_fail_bills fail ");
			sql.append(" where fail.fRequestId=?", requestId);
			sql.append("and fail.fmsg_code=?", msgCode);
		}

		List<Map<String, Object>> data = new LinkedList<>();
		// Paging is applied to the DataSet with limit(startIndex, length) rather than in the SQL
		// text.
		try (DataSet dataSet = DB.queryDataSet("GenResultDao.getDataByRequestId", FAHCommonConstant.AI, sql).limit(
				startIndex, length)) {
			while (dataSet.hasNext()) {
				Map<String, Object> rowData = new HashMap<>(7);
				Row row = dataSet.next();
				rowData.put("billtype", row.getString("fBillType"));
				rowData.put("billno", row.getString("fSrcBillNo"));
				rowData.put("billid", row.getLong("fSrcBillId"));
				rowData.put("dispatch", row.getLong("fDispatch"));
				rowData.put("msgcode", row.getString("fMsg_code"));
				rowData.put("msg", row.getString("fMsg"));
				data.add(rowData);
			}
		}
		return data;
	}

	/**
	 * 根据requestId获取单据对应的事件编码和事件id
	 * @param billTypes 单据类型
	 * @param billIds 单据id
	 * @return 事件编码和对应事件id
	 */
	public static Map<String, Set<String>[]> getEventNumberByRequestId(Long requestId, Set<String> billTypes,
			Set<Long> billIds) {
		SqlBuilder sql = new SqlBuilder();
		sql.append("select fSrc_BillType,fSrc_BillId,fNumber,fid from t_fah_event_header ");
		sql.append("where frequestid = ? ", requestId);
		// Bill ids and bill types are filtered independently, so a row matches any listed type
		// combined with any listed id. The map key built below pairs each type with its id again.
		sql.appendIn("and fSrc_BillId ", billIds.toArray());
		sql.appendIn("and fSrc_BillType ", billTypes.toArray());
		Map<String, Set<String>[]> map = new HashMap<>(8);
		try (DataSet dataSet = DB.queryDataSet("GenResultDao.getEventNumberByRequestId", FAHCommonConstant.AI, sql)) {
			while (dataSet.hasNext()) {
				Row row = dataSet.next();
				// The key is the bill type and bill id joined with no separator; for example, type
				// "ar_bill" with id 1001 gives "ar_bill1001".
				String key = row.getString("fSrc_BillType") + row.getLong("fSrc_BillId");
				Set<String>[] event = map.get(key);
				if (event == null) {
					// The array is created raw because Java cannot create generic arrays. Index 0
					// collects event numbers and index 1 collects event ids as strings.
					event = new HashSet[] { new HashSet<>(), new HashSet<>() };
				}
				event[0].add(row.getString("fNumber"));
				event[1].add(row.getString("fid"));
				// Putting the array back matters only for new keys, because existing arrays are
				// already updated in place.
				map.put(key, event);
			}
		}
		return map;
	}

	/**
	 * 获取跳过或者失败数据的数量
	 * @param isSkip 是否跳过
	 * @param msgCode 原因码
	 */
	public static int getCount(boolean isSkip, String msgCode, Long requestId) {
		SqlBuilder sql = new SqlBuilder();
		// The table name is chosen by the flag and joined into the text; only the request id and
		// the message code are bound as parameters.
		String table = isSkip ? "t_fah_task_skip_bills" : "t_fah_task_fail_bills";
		sql.append("SELECT count(1) datacount from").append(table).append(" where fRequestId=?", requestId);
		sql.append("and fmsg_code=?", msgCode);
		// Zero is returned when the query yields no row.
		int count = 0;
		try (DataSet dataSet = DB.queryDataSet("GenResultDao.getDataByRequestId", FAHCommonConstant.AI, sql)) {
			if (dataSet.hasNext()) {
				count = dataSet.next().getInteger("datacount");
			}
		}
		return count;
	}
}
