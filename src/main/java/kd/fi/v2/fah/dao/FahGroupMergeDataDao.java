/*
 * Reads and writes the tables used to merge accounting entry headers (t_fah_ae_headers) into
 * general-ledger vouchers. These are the merge-rule configuration, the event headers, the
 * intermediate voucher tables t_fah_voucher_if and t_fah_voucherentry_if, and the event tracker.
 * Every method is static and the class holds no state. Methods pass data to each other only
 * through the database and through collections and contexts the caller owns, such as the context's
 * next-batch id list, its current-batch voucher list, bigEntryIds and headKeyValueCache. Each
 * write that changes several rows runs inside a TX handle, which is marked for rollback and the
 * exception rethrown when any step fails.
 */
package kd.fi.v2.fah.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventHeadStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventStageEnum;
import kd.fi.v2.fah.constant.enums.event.VchValueSetSelectEnum;
import kd.fi.v2.fah.constant.enums.event.VchValueSetTypeEnum;
import kd.fi.v2.fah.constant.enums.xla.FahEvtTrackerHead;
import kd.fi.v2.fah.constant.enums.xla.FahEvtTrackerLine;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.models.context.ITaskVoucherPushContext;
import kd.fi.v2.fah.models.groupmerge.CustomMergeFieldConfig;
import kd.fi.v2.fah.models.groupmerge.ReBuildFieldConfig;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.models.voucher.FahGLVoucherEntry;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

/**
 * Stateless static helpers; every query and update goes through the FAHCommonConstant.FI database
 * route and uses this class name as the query label.
 */
public class FahGroupMergeDataDao {
	public static DynamicObject queryGroupMergeHead(Long id) {
		String selectFields = "id,number,name,group,bookdatesummary,bizdatesummary,creatorsummary,billnosummary,customfieldsummary,extendedfieldsummary,exchangerate,unitprice,dc,passtogl,summarytype,description,customfieldop,customfielden";

		// Reads one merge-rule head through the ORM by its id, with the summary switches,
		// exchange-rate, price and direction options, and the custom field settings listed above.
		DynamicObject result = QueryServiceHelper.queryOne("fah_groupmerge", selectFields, new QFilter("id", "=", id).toArray());
		return result;
	}
	
	/**
	 * 查询合并后需要添加的摘要字段
	 * @param id
	 * @return
	 */
	public static List<CustomMergeFieldConfig> queryBillMergeField(Long id) {
		List<CustomMergeFieldConfig> result = new ArrayList<>(8);
		// The id is concatenated into the text, so a null id gives "fid = null", which matches no
		// row and yields an empty list.
		String sql = "select fsrcbilltype,fcustomfield,fcustomfielddesc from t_fah_xla_merge_custflds where fid = " + id;
		
		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql)) {
			for(Row row:queryDataSet) {
				String billtype = row.getString("fsrcbilltype");
				String fieldcol = row.getString("fcustomfield");
				String fieldDesc = row.getString("fcustomfielddesc");
				// Rows with a blank custom field are dropped; the others are kept in the order the
				// database returns them, with bill type and description copied as read.
				if(StringUtils.isBlank(fieldcol)) {
					continue;
				}
				CustomMergeFieldConfig fieldConfig = new CustomMergeFieldConfig();
				fieldConfig.setSrcBillType(billtype);
				fieldConfig.setCustomField(fieldcol);
				fieldConfig.setCustomFieldDesc(fieldDesc);
				result.add(fieldConfig);
				
			}
		}
		return result;
	}
	
	/**
	 * 分录规则，顺序为：制单人、附件数量、分录日期、业务日期
	 * @param id
	 * @return
	 */
	public static ReBuildFieldConfig[] queryRebuildField(Long id) {
		// Fixed four slots: creator goes to index 0, attachment to 1, bookdate to 2 and bizdate to
		// 3. A slot stays null when no row has that key, and rows with any other key are ignored.
		ReBuildFieldConfig[] result = new ReBuildFieldConfig[4];
		String sql = "select fsrcfieldkey,ffieldset,ffieldsetval,ffieldsettype,fsrcfieldenable,fdatatype from t_fah_xla_vch_rewrtrule where fid = "
				+ id + " order by fseq";
		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql)) {
			for (Row row : queryDataSet) {
				String  fsrcfieldkey = row.getString("fsrcfieldkey");
				String fieldsettype = row.getString("ffieldsettype");
				String fieldsetval = row.getString("ffieldsetval");
				String fieldset = row.getString("ffieldset");
				// When the set type is "0", the select mode is forced to FIRST whatever
				// ffieldsetval holds. Otherwise ffieldsetval is resolved as the select enum and is
				// also passed on raw, together with ffieldset.
				ReBuildFieldConfig rc = new ReBuildFieldConfig(VchValueSetTypeEnum.getEnum(fieldsettype),
						"0".equals(fieldsettype) ? VchValueSetSelectEnum.FIRST : VchValueSetSelectEnum.getEnum(fieldsetval),
						DataValueTypeEnum.getEnum(row.getString("fdatatype")), fsrcfieldkey,
						row.getBoolean("fsrcfieldenable"),fieldsetval,fieldset);
				switch (fsrcfieldkey) {
				case "creator":
					result[0] = rc;
					break;
				case "attachment":
					result[1] = rc;
					break;
				case "bookdate":
					result[2] = rc;
					break;
				case "bizdate":
					result[3] = rc;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * 分录凭证(XLA)的源单ID
	 */
	public static Set<Long> queryXLASrcBillIds(Set<Long> xlaIds) {
		// The result is a set, so entries that share a source bill collapse into one id. For
		// example, three entry ids over two bills give two source ids.
		Set<Long> srcIds = new HashSet<>(xlaIds.size());
		SqlBuilder querySql = new SqlBuilder();
		querySql.append("select fsrc_billid from t_fah_ae_headers where ").appendIn(" fid ", xlaIds.toArray());
		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, querySql)){
			for(Row row: queryDataSet) {
				srcIds.add(row.getLong("fsrc_billid"));
			}
		}
		return srcIds;
	}

	/**
	 * 单据是否是一对一的合并
	 * @param srcIds
	 */
	public static boolean queryAndCheckOneToOneMerge(Set<Long> srcIds) {
		// An empty set counts as one-to-one and no query is run.
		if(srcIds.isEmpty()) {
			return true;
		}
		SqlBuilder querySql = new SqlBuilder();
		querySql.append("select fid from t_fah_event_header where ")
				.appendIn(" fsrc_billid ",srcIds.toArray());
		List<Long> eventIds = new ArrayList<>(srcIds.size());
		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, querySql)){
			for(Row row: queryDataSet) {
				eventIds.add(row.getLong("fid"));
			}
		}
		// First check: the number of event headers found for these bills must equal the number of
		// bills. For example, 3 bills with 4 events returns false at this point.
		if (srcIds.size() != eventIds.size()) {
			return false;
		}
		
		// Second check: the entry headers that reference those events are counted with one
		// aggregate.
		querySql = new SqlBuilder();
		querySql.append("select count(fid) as sumsize from t_fah_ae_headers where ")
				.appendIn(" fsrceventid ",eventIds.toArray());
		
		int xlaSize = 0;
		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, querySql)){
			// The aggregate returns a single row; if none came back, xlaSize stays 0 and the
			// comparison below fails for a non-empty event list.
			for(Row row: queryDataSet) {
				xlaSize = row.getInteger("sumsize");
			}
		}
		// Each event must have exactly one entry header. For example, 4 events with a count of 5
		// returns false.
		if (eventIds.size() != xlaSize) {
			return false;
		}
		return true;
		
	}
	
	/**
	 * Sets the voucher status of entry headers in one batch: ids in the success list get "1" and
	 * ids in the error list get "9". Either list may be empty, and when both are empty no
	 * statement is run.
	 */
	public static void changeXLAStatus(List<Long> succXLAVoucherIds, List<Long> errorXLAVoucherIds) {
		String sql = "update t_fah_ae_headers set fvoucherstatus =  ? where fid = ?";
		List<Object[]> params = new ArrayList<>(succXLAVoucherIds.size() + errorXLAVoucherIds.size());
		if(!succXLAVoucherIds.isEmpty()) {
			succXLAVoucherIds.stream().forEach(f -> params.add(new Object[]{"1",f}));
		}
		if(!errorXLAVoucherIds.isEmpty()) {
			errorXLAVoucherIds.stream().forEach(f -> params.add(new Object[]{"9",f}));
		}
		try (TXHandle txHandle = TX.required()) {
			try {
				if(!params.isEmpty()) {
					DB.executeBatch(FAHCommonConstant.FI, sql, params);
				}
			} catch (Exception x) {
				txHandle.markRollback();
				throw x;
			}
		}
	}
	
	/**
	 * Despite the parameter names, this updates events, not entry headers. Each entry header id is
	 * first resolved to its source event through fsrceventid. The event's stage is then set to
	 * CREATING_GL and its status to SUCCESS or FAIL.
	 */
	public static void changeEventStatus(List<Long> succXLAVoucherIds, List<Long> errorXLAVoucherIds) {
		List<Object[]> params_succ = new ArrayList<>(succXLAVoucherIds.size());
		List<Object[]> params_error = new ArrayList<>(errorXLAVoucherIds.size());
		if (!succXLAVoucherIds.isEmpty()) {
			String id_str = StringUtils.join(succXLAVoucherIds.toArray(), ",");
			
			String querySql = "select fid,fsrceventid from t_fah_ae_headers where fid in (" + id_str + ")";
			try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, querySql)){
				for(Row row: queryDataSet) {
					// One parameter row is added per header row found; ids with no header row add
					// nothing, and headers that share an event add that event twice.
					params_succ.add(new Object[] {FahEventHeadStatusEnum.SUCCESS.getStatus(),row.getLong("fsrceventid")});
				}
			}
		}
		if (!errorXLAVoucherIds.isEmpty()) {
			String id_str = StringUtils.join(errorXLAVoucherIds.toArray(), ",");

			String querySql = "select fid,fsrceventid from t_fah_ae_headers where fid in (" + id_str + ")";
			try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, querySql)){
				for(Row row: queryDataSet) {
					params_error.add(new Object[] {FahEventHeadStatusEnum.FAIL.getStatus(),row.getLong("fsrceventid")});
				}
			}
		}

		String sql = "update t_fah_event_header set fcreatestage = '" + FahEventStageEnum.CREATING_GL.getStage() + "',fcreatestatus =  ? where fid = ?";
		// The update runs in a new transaction of its own (requiresNew), separate from any
		// transaction the caller holds.
		try (TXHandle txHandle = TX.requiresNew()) {
			try {
				// The success batch runs before the error batch. So if an event is reached from
				// both lists, the FAIL status written second is what remains.
				if(!params_succ.isEmpty()) {
					DB.executeBatch(FAHCommonConstant.FI, sql, params_succ);
				}
				if(!params_error.isEmpty()) {
					DB.executeBatch(FAHCommonConstant.FI, sql, params_error);
				}
			} catch (Exception x) {
				txHandle.markRollback();
				throw x;
			}
		}
	}
	/**
	 * 加载前置上下文集合（包括前置）的数据的所有凭证和分录
	 * @param context 生单上下文
	 * @param maxSize 分录的最大合并数
	 */
	public static void loadFahVoucherIFData(ITaskVoucherPushContext context,int maxSize) {
		// Nothing is loaded when the context has no next-batch ids.
		if(context.getNextBatchIds().isEmpty()) {
			return;
		}
		List<FahGLVoucherEntry> entrys = new ArrayList<>(16);
		// Once the loaded entries exceed maxSize, the id of the voucher being read is recorded.
		// Reading then stops at the first row of a different voucher, so a voucher's entries are
		// never split between batches.
		boolean startMonitorData = false;
		long currMonitorId = 0L;
		SqlBuilder sql_line = new SqlBuilder();
		sql_line.append("select fid,fentryid,faccountid,fcurrencyid,flocalexchangerate,fmeasureunitid,",new Object[0])
			.append("fassgrpid,foriginaldebit,foriginalcredit,flocaldebit,flocalcredit,fquantity,fprice,fseq,",new Object[0])
			.append("fdescription,fentrydc,fmaincfitemid,fmaincfassgrpid,fsuppcfitemid,fsuppcfamount,fmaincfamount,",new Object[0])
			.append("fexpiredate,fbusinessnum,forgid,fperiodid,fgrpkeyhash,flinetypeid,fismerge from t_fah_voucherentry_if where ",new Object[0])
			.appendIn(" fid ",context.getNextBatchIds().toArray())
			.append(" order by fid",new Object[0]);

		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql_line)) {
			for (Row row : queryDataSet) {
				FahGLVoucherEntry entry = new FahGLVoucherEntry();
				long id = row.getLong("fid");
				// Trace with maxSize 3, where A has 2 entries, B has 3 and C has 2. After A1, A2,
				// B1, B2 the size is 4, so B is recorded. B3 is still added, and C1 triggers the
				// break, so C gets no entries.
				if(startMonitorData && (currMonitorId != id)) {
					break;
				}
				entry.setId(id);
				entry.setEntryId(row.getLong("fentryid"));
				entry.setAccountId(row.getLong("faccountid"));
				entry.setOriCurrencyId(row.getLong("fcurrencyid"));
				entry.setLocalExchangeRate(row.getBigDecimal("flocalexchangerate"));
				entry.setUnitId(row.getLong("fmeasureunitid"));
				entry.setAssgrpId(row.getLong("fassgrpid"));
				entry.setOriCredit(row.getBigDecimal("foriginalcredit"));
				entry.setOriDebit(row.getBigDecimal("foriginaldebit"));
				entry.setLocalCredit(row.getBigDecimal("flocalcredit"));
				entry.setLocalDebit(row.getBigDecimal("flocaldebit"));
				entry.setQty(row.getBigDecimal("fquantity"));
				entry.setPrice(row.getBigDecimal("fprice"));
				entry.setSeq(row.getInteger("fseq"));
				entry.setDescription(row.getString("fdescription"));
				entry.setDcDirectory(row.getInteger("fentrydc"));
				entry.setMaincfitemID(row.getLong("fmaincfitemid"));
				entry.setMaincfamount(row.getBigDecimal("fmaincfamount"));
				entry.setSupcfamount(row.getBigDecimal("fsuppcfamount"));
				entry.setSupcfitemID(row.getLong("fsuppcfitemid"));
				entry.setMaincfassgrp(row.getLong("fmaincfassgrpid"));
				entry.setExpireDate(row.getDate("fexpiredate"));
				entry.setBusinessNum(row.getString("fbusinessnum"));
				entry.setForgid(row.getLong("forgid"));
				entry.setFperiodid(row.getLong("fperiodid"));
				entry.setGrpKeyHash(row.getLong("fgrpkeyhash"));
				entry.setLineTypeId(row.getLong("flinetypeid"));
				entry.setMerge(row.getBoolean("fismerge"));
				entrys.add(entry);
				
				//还有超过查询分录最大数的数据，开启监控
				if(entrys.size() > maxSize) {
					startMonitorData = true;
					currMonitorId = id;
				}
			}
		}
		
		SqlBuilder sql_head = new SqlBuilder();
		sql_head.append("select fid,fnumber,fbooktypeid,fbookid,forgid,fperiodid,ftypeid,fbillstatus,fdescription,fbizdate,",new Object[0])
			.append("fbookeddate,fcreatorid,fcreatetime,fsourcetype,fsourcesys,fattachments,fsourcebilltype,",new Object[0])
			.append("fsourcebillid,fvdescription,fdebitlocamount,fcreditlocamount,floccurrency,fmergegrpkey,frequestid,fgrpkeyhash,fsourcebillno from t_fah_voucher_if where ",new Object[0])
			.appendIn(" fid ",context.getNextBatchIds().toArray())
			.append(" order by fid",new Object[0]);
		
		// Headers use the same fid order as the entries, so the vouchers whose entries were loaded
		// come first.
		try (DataSet headDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql_head)) {
			for (Row row : headDataSet) {
				FahGLVoucher voucher = new FahGLVoucher();
				long id = row.getLong("fid");
				voucher.setId(id);
				voucher.setNumber(row.getString("fnumber"));
				voucher.setBooktypeId(row.getLong("fbooktypeid"));
				voucher.setBookId(row.getLong("fbookid"));
				voucher.setOrgId(row.getLong("forgid"));
				voucher.setPeriodId(row.getLong("fperiodid"));
				voucher.setVchTypeId(row.getLong("ftypeid"));
				voucher.setBillStatus(row.getString("fbillstatus"));
				voucher.setDescription(row.getString("fdescription"));
				voucher.setBizDate(row.getDate("fbizdate"));
				voucher.setBookedDate(row.getDate("fbookeddate"));
				voucher.setCreateTime(row.getDate("fcreatetime"));
				voucher.setCreatorId(row.getLong("fcreatorid"));
				// The modifier and modify time are taken from the creator and create time columns.
				voucher.setModifierId(row.getLong("fcreatorid"));
				voucher.setModifyTime(row.getDate("fcreatetime"));
				voucher.setSourceSys(row.getString("fsourcesys"));
				voucher.setSourceType(row.getString("fsourcetype"));
				voucher.setSourceBill(row.getString("fsourcebilltype"));
				voucher.setSourceBillId(row.getLong("fsourcebillid"));
				voucher.setAttachment(row.getInteger("fattachments"));
				voucher.setVdescription(row.getString("fvdescription"));
				voucher.setDebitlocamount(row.getBigDecimal("fdebitlocamount"));
				voucher.setCreditlocamount(row.getBigDecimal("fcreditlocamount"));
				voucher.setLocalcur(row.getLong("floccurrency"));
				voucher.setMergeKey(row.getString("fmergegrpkey"));
				voucher.setRequestId(row.getLong("frequestid"));
				voucher.setGrpKeyHashCode(row.getLong("fgrpkeyhash"));
				voucher.setSourcebillno(row.getString("fsourcebillno"));
				// Each header scans the full entry list for its own rows; a header with no loaded
				// entries gets an empty list.
				List<FahGLVoucherEntry> entrycol = entrys.stream().filter(f -> f.getId() == id).collect(Collectors.toList());
				for(FahGLVoucherEntry entry:entrycol) {
					// The header's org and period overwrite the values read from the entry line,
					// so every entry of a voucher carries its header's org and period.
					entry.setForgid(row.getLong("forgid"));
					entry.setFperiodid(row.getLong("fperiodid"));
				}
				voucher.setEntryRows(entrycol);
				// The loaded vouchers are appended to the context's current-batch list; this
				// method does not remove anything from the next-batch id list.
				context.getCurrBatchSrcVoucher().add(voucher);
				
				//处理完了本批次的所有单据，结束循环
				if(startMonitorData && (currMonitorId == id)) {
					return;
				}
			}
		}
		
	}
	
	/**
	 * 查询本次任务全部外部凭证的id，规则id，分录数量，并分组
	 * @param xlaIds
	 * @return
	 * Map<规则id,Tuple<普通外部凭证id列表,大分录外部凭证id列表>>
	 */
	public static Map<Long,Tuple<List<Long>,List<List<Long>>>> queryXLABaseInfo(List<Long> xlaIds,int maxSize,List<Long> bigEntryIds){
		Map<Long,Tuple<List<Long>,List<List<Long>>>> result = new HashMap<>();
		if(xlaIds.isEmpty()) {
			return result;
		}
		
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.append("select a.fevtlinecnt as cnt,b.fmergeruleid as ruleid,b.fid as id from t_fah_event_header a ",new Object[0]);
		// The right join keeps entry headers whose event row is missing; their line count is null
		// and is treated as 0 below.
		sqlBuilder.append("right join t_fah_ae_headers b on a.fid = b.fsrceventid ",new Object[0]);
		sqlBuilder.appendIn("where b.fid ",xlaIds.toArray());
		// Ordering by rule id only makes rows of a rule arrive together; the HashMap result does
		// not keep that order.
		sqlBuilder.append("order by b.fmergeruleid",new Object[0]);
		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sqlBuilder)) {
			while(queryDataSet.hasNext()) {
				Row row = queryDataSet.next();
				int count = row.getInteger("cnt") == null ? 0 : row.getInteger("cnt");
				Long ruleId = row.getLong("ruleid");
				Long id = row.getLong("id");
				Tuple<List<Long>,List<List<Long>>> data = result.computeIfAbsent(ruleId,v->{
					return new Tuple<List<Long>,List<List<Long>>>(new ArrayList<Long>(),new ArrayList<List<Long>>());
				});
				
				// For example, with maxSize 500 a header with cnt 800 becomes its own list [id] in
				// item2, while cnt 500 still goes to item1.
				if(count > maxSize) {
					List<Long> bigData = new ArrayList<Long>(1);
					bigData.add(id);
					bigEntryIds.add(id);
					data.item2.add(bigData);
				}else {
					data.item1.add(id);
				}
				
			}
		}
		
		return result;
	}
	
	

	
	/**
	 *
	 * @param requestId 任务id
	 * @param isGroupMerge 
	 * @param reverseStatusEnum 异常处理策略
	 * @return
	 */
	public static List<Long> getCurrRequestXLAData(Long requestId,Boolean isGroupMerge,
			EventReverseStatusEnum reverseStatusEnum) {
		// Returns the entry header ids of a request, leaving out bills recorded in the skip or
		// fail table for that request.
		List<Long> result = new ArrayList<>();

		String sql = "select fstatus from t_fah_request_task where fid = " + requestId;
		Boolean hasFail = false;
		try (DataSet queryDataSet = DB.queryDataSet("kd.fi.v2.fah.dao.FahGenerateXLADataDao", FAHCommonConstant.FI, sql)) {
			for (Row row : queryDataSet) {
				String fstatus = row.getString("fstatus");
				// If the task row is missing, hasFail stays false and the ids are still queried.
				hasFail = TaskStatusEnum.FAILURE.getStringValue().equals(fstatus);
			}
		}

		// A task in FAILURE status yields an empty list without reading any entry headers.
		if (hasFail) {
			return result;
		}

		// A reverse status code of "2" leaves out bills in the skip table; any other code leaves
		// out bills in the fail table.
		String excludeTable = "2".equals(reverseStatusEnum.getCode()) ? "t_fah_task_skip_bills" : "t_fah_task_fail_bills";
		// Group merge reads the main entry header table; otherwise the _tmp table is read, with
		// the same filter.
		if(isGroupMerge) {
			sql = "select fid from t_fah_ae_headers where frequestid = ? and fsrc_billid not in (select fsrcbillid from " + excludeTable + " where frequestid = ?)";
		}else {
			sql = "select fid from t_fah_ae_headers_tmp where frequestid = ? and fsrc_billid not in (select fsrcbillid from " + excludeTable + " where frequestid = ?)";
		}
		
		// The request id is bound twice: once for the headers and once for the subquery on the
		// exclusion table.
		Object[] param = new Object[] { requestId, requestId };
		try (DataSet idDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql, param)) {
			while (idDataSet.hasNext()) {
				Long xlaId = idDataSet.next().getLong("fid");
				result.add(xlaId);
			}
		}
		
		return result;
	}
	
	/**
	 * 如果报错就删除生成的预分录
	 * @param preSaveEntryId
	 */
	public static void deletePreData(List<Long> preSaveEntryId) {
		// Deletes intermediate entry rows by entry id, not by voucher id; no transaction is opened
		// here, so it runs in whatever transaction the caller holds.
		String id_str = StringUtils.join(preSaveEntryId.toArray(), ",");
		String sql = "delete from t_fah_voucherentry_if where fentryid in (" + id_str + ")";
		DB.execute(FAHCommonConstant.FI, sql);
	}
	
	/**
	 * Loads headers only, without entries, in fid order. For each header it also puts [org, local
	 * currency, book, booked date] into the caller's cache, keyed by voucher id.
	 */
	public static List<FahGLVoucher> loadFahVoucherHead(List<Long> voucherIds, Map<Long, Object[]> headKeyValueCache) {
		List<FahGLVoucher> result = new ArrayList<>();
		SqlBuilder sql_head = new SqlBuilder();
		sql_head.append("select fid,fnumber,fbooktypeid,fbookid,forgid,fperiodid,ftypeid,fbillstatus,fdescription,fbizdate,",new Object[0])
			.append("fbookeddate,fcreatorid,fcreatetime,fsourcetype,fsourcesys,fattachments,fsourcebilltype,",new Object[0])
			.append("fsourcebillid,fvdescription,fdebitlocamount,fcreditlocamount,floccurrency,fmergegrpkey,frequestid,fgrpkeyhash,fsourcebillno from t_fah_voucher_if where ",new Object[0])
			.appendIn(" fid ",voucherIds.toArray())
			.append(" order by fid",new Object[0]);

		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql_head)) {
			for (Row row : queryDataSet) {
				FahGLVoucher voucher = new FahGLVoucher();
				long id = row.getLong("fid");
				voucher.setId(id);
				voucher.setNumber(row.getString("fnumber"));
				voucher.setBooktypeId(row.getLong("fbooktypeid"));
				voucher.setBookId(row.getLong("fbookid"));
				voucher.setOrgId(row.getLong("forgid"));
				voucher.setPeriodId(row.getLong("fperiodid"));
				
				voucher.setVchTypeId(row.getLong("ftypeid"));
				voucher.setBillStatus(row.getString("fbillstatus"));
				voucher.setDescription(row.getString("fdescription"));
				voucher.setBizDate(row.getDate("fbizdate"));
				voucher.setBookedDate(row.getDate("fbookeddate"));
				voucher.setCreateTime(row.getDate("fcreatetime"));
				voucher.setCreatorId(row.getLong("fcreatorid"));
				voucher.setModifierId(row.getLong("fcreatorid"));
				voucher.setModifyTime(row.getDate("fcreatetime"));
				voucher.setSourceSys(row.getString("fsourcesys"));
				voucher.setSourceType(row.getString("fsourcetype"));
				voucher.setSourceBill(row.getString("fsourcebilltype"));
				voucher.setSourceBillId(row.getLong("fsourcebillid"));
				voucher.setAttachment(row.getInteger("fattachments"));
				voucher.setVdescription(row.getString("fvdescription"));
				voucher.setDebitlocamount(row.getBigDecimal("fdebitlocamount"));
				voucher.setCreditlocamount(row.getBigDecimal("fcreditlocamount"));
				voucher.setLocalcur(row.getLong("floccurrency"));
				voucher.setMergeKey(row.getString("fmergegrpkey"));
				voucher.setRequestId(row.getLong("frequestid"));
				voucher.setGrpKeyHashCode(row.getLong("fgrpkeyhash"));
				voucher.setSourcebillno(row.getString("fsourcebillno"));
				
				result.add(voucher);
				// The array order matches what getFahHeadKeyValueInfo returns, so values from the
				// cache and from that lookup can be used the same way.
				headKeyValueCache.put(id, new Object[] {row.getLong("forgid"),row.getLong("floccurrency"),row.getLong("fbookid"),row.getDate("fbookeddate")});
			}
		}
		return result;
	}
	/**
	 * 获取缓存关键值
	 * @param id
	 * @return forgid,floccurrency,fbookid,fbookeddate
	 */
	public static Object[] getFahHeadKeyValueInfo(Long id) {
		// When no row matches, the caller gets an array of four nulls rather than null.
		Object[] result = new Object[4];
		String sql_head = "select fid,fbookid,forgid,fbookeddate,floccurrency from t_fah_voucher_if where fid = " + id;
		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql_head)) {
			for (Row row : queryDataSet) {
				result = new Object[] {row.getLong("forgid"),row.getLong("floccurrency"),row.getLong("fbookid"),row.getDate("fbookeddate")};
			}
		}
		return result;
	}
	
	/**
	 * Flattens all groups into one id list and counts the entry rows of each voucher in the
	 * intermediate entry table.
	 */
	public static Map<Long,Integer> getIntertableEntrySize(Map<Long,List<Long>> needMergeIds){
		Map<Long,Integer> result = new HashMap<>(16);
		List<Long> allIds = new ArrayList<>();
		needMergeIds.values().stream().forEach(f->allIds.addAll(f));
		
		String id_str = StringUtils.join(allIds.toArray(), ",");
		// Vouchers with no entry rows produce no group, so they are absent from the map rather
		// than mapped to 0.
		String sql = "select fid,count(fentryid) as cnt from t_fah_voucherentry_if where fid in (" + id_str + ") group by fid";
		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql)) {
			for (Row row : queryDataSet) {
				result.put(row.getLong("fid"),row.getInteger("cnt"));
			}
		}
		return result;
	}
	
	/**
	 * 按凭证id加载中间表的会计分录
	 * @param currBatch 凭证id
	 */
	public static List<FahGLVoucherEntry> loadFahVoucherEntry(List<Long> currBatch){
		List<FahGLVoucherEntry> result = new ArrayList<>();
		SqlBuilder sql_line = new SqlBuilder();
		sql_line.append("select fid,fentryid,faccountid,fcurrencyid,flocalexchangerate,fmeasureunitid,",new Object[0])
			.append("fassgrpid,foriginaldebit,foriginalcredit,flocaldebit,flocalcredit,fquantity,fprice,fseq,",new Object[0])
			.append("fdescription,fentrydc,fmaincfitemid,fmaincfassgrpid,fsuppcfitemid,fsuppcfamount,fmaincfamount,",new Object[0])
			.append("fexpiredate,fbusinessnum,forgid,fperiodid,fgrpkeyhash,flinetypeid,fismerge from t_fah_voucherentry_if where ",new Object[0])
			.appendIn(" fid ",currBatch.toArray())
			.append(" order by fid",new Object[0]);
		
		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql_line)) {
			for (Row row : queryDataSet) {
				FahGLVoucherEntry entry = new FahGLVoucherEntry();
				long id = row.getLong("fid");
				entry.setId(id);
				entry.setEntryId(row.getLong("fentryid"));
				entry.setAccountId(row.getLong("faccountid"));
				entry.setOriCurrencyId(row.getLong("fcurrencyid"));
				entry.setLocalExchangeRate(row.getBigDecimal("flocalexchangerate"));
				entry.setUnitId(row.getLong("fmeasureunitid"));
				entry.setAssgrpId(row.getLong("fassgrpid"));
				entry.setOriCredit(row.getBigDecimal("foriginalcredit"));
				entry.setOriDebit(row.getBigDecimal("foriginaldebit"));
				entry.setLocalCredit(row.getBigDecimal("flocalcredit"));
				entry.setLocalDebit(row.getBigDecimal("flocaldebit"));
				entry.setQty(row.getBigDecimal("fquantity"));
				entry.setPrice(row.getBigDecimal("fprice"));
				entry.setSeq(row.getInteger("fseq"));
				entry.setDescription(row.getString("fdescription"));
				entry.setDcDirectory(row.getInteger("fentrydc"));
				entry.setMaincfitemID(row.getLong("fmaincfitemid"));
				entry.setMaincfamount(row.getBigDecimal("fmaincfamount"));
				entry.setSupcfamount(row.getBigDecimal("fsuppcfamount"));
				entry.setSupcfitemID(row.getLong("fsuppcfitemid"));
				entry.setMaincfassgrp(row.getLong("fmaincfassgrpid"));
				entry.setExpireDate(row.getDate("fexpiredate"));
				entry.setBusinessNum(row.getString("fbusinessnum"));
				entry.setForgid(row.getLong("forgid"));
				entry.setFperiodid(row.getLong("fperiodid"));
				entry.setGrpKeyHash(row.getLong("fgrpkeyhash"));
				entry.setLineTypeId(row.getLong("flinetypeid"));
				entry.setMerge(row.getBoolean("fismerge"));
				result.add(entry);
			}
			
		}
		return result;
	}
	
	/**
	 * Writes one merge result atomically, in four steps. First the entries of vouchers in
	 * delete_Ids are deleted. Then the buffered lines are inserted. Then entries are moved from
	 * one voucher to another. Last, header totals, creator, attachments and dates are updated.
	 */
	public static void updateBatchData(BaseInsertSqlBuilder fahVoucherLine
			,Set<Long> delete_Ids,List<Object[]> update_params,List<Object[]> updateEntryParam) {
		try(TXHandle txHandle = TX.required()){
			try {
				// The delete runs before the insert, so rows inserted from the builder are never
				// removed by it, even if they carry one of those fids.
				if(!delete_Ids.isEmpty()) {
					String sql = "delete from t_fah_voucherentry_if where fid = ?";
					List<Object[]> params = delete_Ids.stream().map(m -> new Object[] {m}).collect(Collectors.toList());
					DB.executeBatch(FAHCommonConstant.FI, sql, params);
				}
				BaseFlexFieldDao.doInsert(fahVoucherLine);
				if(!updateEntryParam.isEmpty()) {
					// Each updateEntryParam row is (new fid, old fid).
					String sql = "update t_fah_voucherentry_if set fid = ? where fid = ?";
					DB.executeBatch(FAHCommonConstant.FI, sql, updateEntryParam);
				}
				if(!update_params.isEmpty()) {
					// Each update_params row is (debit, credit, creator, attachments, booked date,
					// biz date, fid), in that order.
					String sql = "update t_fah_voucher_if set fdebitlocamount = ?,fcreditlocamount = ?,fcreatorid = ?,fattachments = ?,fbookeddate = ?,fbizdate = ? where fid = ? ";
					DB.executeBatch(FAHCommonConstant.FI, sql, update_params);
				}
			}catch (Exception x) {
				txHandle.markRollback();
				throw x;
			}
		}
		
	}
		
	/**
	 * Buffers tracker rows for each successful entry header: one head row per header and one line
	 * row per entry line. Each row is linked to the merged GL voucher and GL entry through the
	 * tracker's id maps.
	 */
	public static void createEvtTracker(BaseInsertSqlBuilder trackerHead,BaseInsertSqlBuilder trackerLine,Set<Long> succXLAIds,GLTaskVoucherPushContext glContext) {
		if(succXLAIds.isEmpty()) {
			return;
		}

		// The counter starts from the line rows already buffered, so rows added before this call
		// count toward the flush limit.
		int index = trackerLine.getSqlParamRowCnt();
		// 0L never equals a real id, so the first row always starts a new head row.
		Long lastXLAId = 0L;
		Long lastGlId = 0L;
		Map<Long,Long> srcXlaIdToMergedVchIdMap = glContext.getTracker().buildXlaIdToMergedVchIdMap();
		Map<Long,Long> srcXlaEntryIdToMergedVchEntryIdMap = glContext.getTracker().buildXlaEntryIdToMergedVchEntryIdMap();
		
		String id_str = StringUtils.join(succXLAIds.toArray(), ",");
		String sql = "select a.fid as xlaid, a.fsrc_billtype as srcbilltype, a.fsrc_billid as srcbillid, a.fsrceventid as srceventid, b.fentryid as xlaentryid, b.fsrc_billentryid as srcbillentryid  from t_fah_ae_headers a "
			+ "left join t_fah_ae_lines b on a.fid = b.fid where a.fid in ("+ id_str +") order by a.fid";
		try(DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql)){
			for(Row row : queryDataSet) {
				Long xlaId = row.getLong(0);
				String billType = row.getString(1);
				Long billId = row.getLong(2);
				Long xlaSrceventId = row.getLong(3);
				Long xlaEntryId = row.getLong(4);
				Long srcbillentryid = row.getLong(5);
				// The buffers are flushed only when a new header begins after the limit is passed,
				// so one header's rows are never split between flushes. For example, with a limit
				// of 1000, reaching the next header at index 1001 saves and clears both buffers.
				if(index > glContext.getPreSaveMaxSize() && !xlaId.equals(lastXLAId)) {
					saveTrackerData(trackerHead,trackerLine);
					trackerHead.clearSqlParamData();
					trackerLine.clearSqlParamData();
					index = 0;
				}
				ISqlParamBuffer paramBuffer_head = trackerHead.getSqlParamBuffer();
				ISqlParamBuffer paramBuffer_line = trackerLine.getSqlParamBuffer();
				if(!xlaId.equals(lastXLAId)) {
					// The merged GL voucher id is read once per header and reused for all its line
					// rows; it is null if the map has no entry.
					lastGlId = srcXlaIdToMergedVchIdMap.get(xlaId);
					paramBuffer_head.set(FahEvtTrackerHead.FSRCBILLID.getWriteIndex(), billId);
					paramBuffer_head.set(FahEvtTrackerHead.FSRCBILLTYPE.getWriteIndex(), billType);
					paramBuffer_head.set(FahEvtTrackerHead.FXLAHEADERID.getWriteIndex(), xlaId);
					paramBuffer_head.set(FahEvtTrackerHead.FGLHEADERID.getWriteIndex(), lastGlId);
					paramBuffer_head.set(FahEvtTrackerHead.FREVERSEFLAG.getWriteIndex(),glContext.getReverseStatusEnum().getCode());
					paramBuffer_head.set(FahEvtTrackerHead.FSRCSYSTYPE.getWriteIndex(), "0");
					paramBuffer_head.set(FahEvtTrackerHead.FREQUESTID.getWriteIndex(), glContext.getTracker().getRequestId());
					
					paramBuffer_head.moveToNextParamRow();
				}
				Long glEntryId = srcXlaEntryIdToMergedVchEntryIdMap.get(xlaEntryId);
				paramBuffer_line.set(FahEvtTrackerLine.FSRCBILLTYPE.getWriteIndex(), billType);
				paramBuffer_line.set(FahEvtTrackerLine.FSRCBILLID.getWriteIndex(), billId);
				paramBuffer_line.set(FahEvtTrackerLine.FSRCBILLENTRYID.getWriteIndex(), srcbillentryid);
				
				paramBuffer_line.set(FahEvtTrackerLine.FREVERSEFLAG.getWriteIndex(),glContext.getReverseStatusEnum().getCode());
				paramBuffer_line.set(FahEvtTrackerLine.FREQUESTID.getWriteIndex(), glContext.getTracker().getRequestId());
				paramBuffer_line.set(FahEvtTrackerLine.FXLAHEADERID.getWriteIndex(), xlaId);
				paramBuffer_line.set(FahEvtTrackerLine.FXLALINEID.getWriteIndex(), xlaEntryId);
				paramBuffer_line.set(FahEvtTrackerLine.FGLHEADERID.getWriteIndex(), lastGlId);
				paramBuffer_line.set(FahEvtTrackerLine.FGLLINEID.getWriteIndex(), glEntryId);
				paramBuffer_line.moveToNextParamRow();
				
				// Rows still buffered when the loop ends are not saved here; saveTrackerData
				// writes them.
				lastXLAId = xlaId;
				index ++;
			}
		}
	}

	/**
	 * Inserts the buffered head rows, then the line rows; the buffers are not cleared here.
	 */
	public static void saveTrackerData(BaseInsertSqlBuilder trackerHead,BaseInsertSqlBuilder trackerLine) {
		BaseFlexFieldDao.doInsert(trackerHead);
		BaseFlexFieldDao.doInsert(trackerLine);
	}

	/**
	 * Trims the context's next-batch ids to those still present in the intermediate voucher table.
	 * It returns false when the context is null, when the id list is empty, or when no id remains.
	 */
	public static Boolean checkContext(GLTaskVoucherPushContext context) {
		if(context == null || context.getNextBatchIds().isEmpty()) {
			return false;
		}
		
		List<Long> ids = new ArrayList<>(context.getNextBatchIds().size());
		String id_str = StringUtils.join(context.getNextBatchIds().toArray(), ",");
		String sql = "select fid from t_fah_voucher_if where fid in (" + id_str + ")";
		try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql)) {
			for(Row row:queryDataSet) {
				Long hasVoucherId = row.getLong("fid");
				ids.add(hasVoucherId);
			}
		}
		// The context's list is changed in place, so later loads of this batch see only the ids
		// that still exist.
		context.getNextBatchIds().clear();
		context.getNextBatchIds().addAll(ids);
		if(context.getNextBatchIds().isEmpty()) {
			return false;
		}
		return true;
	}
}
