/*
 * Writes and updates rows of the request-task tables on the AI route: the task header, its
 * bill-type and org child rows, per-batch source bill lists, and the task's status fields.
 * Creation methods draw all ids before opening a transaction, then write the header and its
 * children inside one transaction scope, so a failure marks the whole set for rollback. Status and
 * failure updates each open a new transaction, so they commit apart from any transaction the
 * caller holds. A final query reads the batch rows back, grouped by bill type.
 */
package kd.fi.v2.fah.dao.task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.log.FahBgTaskLogger;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

public class FahRequestTaskDaoImpl {

  /**
   * Chunk size passed to getSqlParams in doDTOCollectionInsert, so each executeBatch call gets at
   * most 3000 rows.
   */
  public static final int Insert_Batch_Size = 3000;
  /**
   * Blank fah_request_task instance shared by every call; it serves only to resolve the code rule
   * and draw a task number.
   */
  private final static DynamicObject dummy_request_task_object =
      BusinessDataServiceHelper.newDynamicObject("fah_request_task");

  /**
   * Placeholder order matches the parameter array built in insertProcessBillRequestTask: id,
   * number, type, dates, count, time, status, creator.
   */
  final static String sql_t_fah_request_task =
      "insert into t_fah_request_task(fid, fTaskNo, fTaskType, fQueryStartDate, "
          + "fQueryEndDate, fRequestBillCnt, fCreateTime, fStatus, fCreatorid) "
          + "values(?,?,?,?,?,?,?,?,?)";

  /**
   * Child row: fpkid is its own id, fid the owning task id, fbasedataid the bill type or org id.
   */
  final static String sql_t_fah_request_task_bill =
      "insert into t_fah_request_task_bill (fpkid,fid,fbasedataid) values(?,?,?)";

  final static String sql_t_fah_request_task_org =
      "insert into t_fah_request_task_org  (fpkid,fid,fbasedataid) values(?,?,?)";

  /**
   * One header row per batch; the entries below point back to it through fid.
   */
  final static String sql_t_fah_task_batch =
      "insert into t_fah_task_batch(fid,frequestid,fseqno,fbilltype,freccnt,fstatus) "
          + "values(?,?,?,?,?,?)";
  final static String sql_t_fah_task_batch_en =
      "insert into t_fah_task_batch_en(fid,fentryid,fseqno,fsrcbillid) values(?,?,?,?)";

  final static String sql_t_fah_task_fail_bills =
      "insert into t_fah_task_fail_bills(fid,fRequestId,fBillType,fSrcBillId,"
          + "fDispatchId,fDispatchVersion,fMsg,fMsg_Code) values(?,?,?,?,?,?,?,?)";

  /**
   * Each call draws a fresh number from the fah_request_task code rule, so calling it twice yields
   * two numbers.
   */
  protected static String getRequestTaskCodeRuleNumber() {
    return CodeRuleServiceHelper.getNumber(
        CodeRuleServiceHelper.getCodeRule("fah_request_task", dummy_request_task_object, null),
        dummy_request_task_object);
  }

  /**
   * Builds one parameter row per base data id in iteration order, taking all ids from a single
   * genLongIds call keyed by tableName. Example: owner 7 with types A and B gives [id0, 7, A] and
   * [id1, 7, B].
   */
  public static List<Object[]> buildMulBasePropSqlParams(String tableName, Object refOwnerId,
      Collection<?> baseDataIds) {
    if (null == baseDataIds || baseDataIds.isEmpty()) {
      // Null or empty input returns the shared immutable empty list; callers check isEmpty before
      // using it.
      return Collections.EMPTY_LIST;
    }

    int idCnt = baseDataIds.size();
    long[] ids = DB.genLongIds(tableName, idCnt);
    List<Object[]> resultSqlParams = new ArrayList<>(idCnt);
    int index = 0;
    for (Object srcBaseId : baseDataIds) {
      resultSqlParams.add(new Object[] {ids[index++], refOwnerId, srcBaseId});
    }
    return resultSqlParams;
  }

  public static long insertProcessBillRequestTask(Long requestId, String taskType, int billCnt,
      Collection<String> srcBillTypes, Collection<Long> srcOrgIds, Date startDate, Date endDate) {
    // A given requestId is used as the task id; only null makes a new one, so the same id passed
    // twice inserts a duplicate key.
    Long taskId = requestId == null ? DB.genLongId("t_fah_request_task") : requestId;
    // Child parameters and their ids are built before the transaction so the scope only holds the
    // writes.
    List<Object[]> billTypeSqlParams = buildMulBasePropSqlParams(
        "t_fah_request_task_bill", taskId, srcBillTypes);
    List<Object[]> orgIdSqlParams = buildMulBasePropSqlParams(
        "t_fah_request_task_org", taskId, srcOrgIds);

    // TX.required joins a surrounding transaction or opens one; markRollback before rethrowing
    // makes the header and both child inserts fail together.
    try (TXHandle h = TX.required()) {
      try {
      DB.execute(
          FAHCommonConstant.AI,
          sql_t_fah_request_task,
          new Object[] {taskId, getRequestTaskCodeRuleNumber(), taskType, startDate, endDate, billCnt, new Date(),
              '0', UserServiceHelper.getCurrentUserId()});
      // Child batches run only when there are rows, because buildMulBasePropSqlParams returns an
      // empty list for null input.
      if (!billTypeSqlParams.isEmpty()) {
        DB.executeBatch(FAHCommonConstant.AI, sql_t_fah_request_task_bill, billTypeSqlParams);
      }
      if (!orgIdSqlParams.isEmpty()) {
        DB.executeBatch(FAHCommonConstant.AI, sql_t_fah_request_task_org, orgIdSqlParams);
      }
      } catch (Exception e) {
        h.markRollback();
        throw e;
      }
    }
    return taskId;
  }

  /**
   * Variant without bill types, orgs or dates: those header columns get null and no child rows are
   * written.
   */
  public static long insertProcessBillRequestTask(Long requestId,
      String taskType, int billCnt) {
    return insertProcessBillRequestTask(requestId, taskType,billCnt, null, null, null,
        null);
  }

  public static boolean insertProcessBillRequestTaskBatch(long taskId,
      long taskBatchId, int taskBatchSeq, String billTypeId, Collection<Long> srcBillIds) {
    // Null or empty srcBillIds writes nothing, not even the batch header, and returns false.
    if (CollectionUtils.isEmpty(srcBillIds)) {
      return false;
    }

    // create sql parameters
    long[] taskBatchEnIds = DB.genLongIds("t_fah_task_batch_en", srcBillIds.size());
    List<Object[]> taskBatchEnParamsList = new ArrayList<>(srcBillIds.size());
    int index = 0;
    for (Long srcBillId : srcBillIds) {
      // index++ in the first element runs before index is read in the third, so fseqno is 1-based:
      // the first bill gets taskBatchEnIds[0] and seqno 1, the second taskBatchEnIds[1] and seqno
      // 2.
      taskBatchEnParamsList.add(new Object[] {taskBatchId,
          taskBatchEnIds[index++], index, srcBillId});
    }

    try (TXHandle h = TX.required()) {
      try {
      // The header's record count is the number of source bills; status starts as '0'.
      DB.execute(FAHCommonConstant.AI, sql_t_fah_task_batch,
          new Object[] {taskBatchId, taskId, taskBatchSeq, billTypeId, srcBillIds.size(),
              '0'});
      DB.executeBatch(FAHCommonConstant.AI, sql_t_fah_task_batch_en, taskBatchEnParamsList);
      } catch (Exception e) {
        h.markRollback();
        throw e;
      }
    }
    return true;
  }

  /**
   * Streams the collection's parameters in chunks of Insert_Batch_Size and returns the number of
   * rows sent, the sum of chunk sizes. Null chunks are skipped.
   */
  public static int doDTOCollectionInsert(AbstractBaseDTOCollection dtoCollection) {

    Iterator<List<Object[]>> batchIterator = dtoCollection.getSqlParams(
        Insert_Batch_Size);
    String sqlStatement = dtoCollection.buildSqlStatement();

    List<Object[]> buf;
    int totalCnt = 0;

    while (batchIterator.hasNext()) {

      if ((buf = batchIterator.next()) == null) {
        continue;
      }
      // Each chunk gets its own required scope, so with no outer transaction the chunks are
      // written one by one rather than as one unit.
      try (TXHandle h = TX.required()) {
        DB.executeBatch(FAHCommonConstant.AI, sqlStatement, buf);
      }
      totalCnt += buf.size();
    }

    return totalCnt;
  }

  /**
   * requiresNew commits the status change on its own even when the caller's transaction rolls
   * back.
   */
  public static void updateFahRequestTaskStatus(Long bgtaskId, String status) {
    String sql = "update t_fah_request_task set fstatus = ? where fid = ? ";
    try (
        TXHandle h = TX.requiresNew()) {
      try {
        DB.execute(FAHCommonConstant.AI, sql, new Object[] {status, bgtaskId});
      } catch (Exception e) {
        h.markRollback();
        throw e;
      }
    }
  }

  /**
   * No transaction is opened here; the caller's context applies. The count adds the length of each
   * executeBatch result, one per statement, and a null iterator yields 0.
   */
  public static int doInsertTable(String sql, Iterator<List<Object[]>> params) {
    List<Object[]> paramBufList;
    int totalInsertCnt = 0;

    while ((params != null) && params.hasNext()) {
      if ((paramBufList = params.next()) == null
          || paramBufList.isEmpty()) {
        // no need to go to insert
        continue;
      }

      int[] result = DB.executeBatch(FAHCommonConstant.AI, sql, paramBufList);
      totalInsertCnt += result.length;
    }

    return totalInsertCnt;
  }

  /**
   * Creates the header through the ORM save rather than raw SQL, then adds bill-type and org child
   * rows by direct batch insert. The three writes share no transaction scope of their own.
   */
  public static Long createNewRequest(Long originalBgTaskId, Collection<String> srcBillTypes,
      Collection<Long> srcOrgIds, String operation, int billCnt, Date queryStartDate,
      Date queryEndDate) {
    DynamicObject newBgTask = BusinessDataServiceHelper.newDynamicObject("fah_request_task");
    CodeRuleInfo codeRuleId = CodeRuleServiceHelper.getCodeRule(
        newBgTask.getDataEntityType().getName(), newBgTask, null);
    String taskno = CodeRuleServiceHelper.getNumber(codeRuleId, newBgTask);
    // The id is set from the caller's value; the returned id is the primary key read back from the
    // save response.
    newBgTask.set("id", originalBgTaskId);
    newBgTask.set("taskno", taskno);
    newBgTask.set("status", TaskStatusEnum.NEW.getStringValue());
    // Both the main status and the business dimension group status start as NEW.
    newBgTask.set("buildbizdimgrptaskstatus", TaskStatusEnum.NEW.getStringValue());
    newBgTask.set("requestbillcnt", billCnt);
    newBgTask.set("tasktype", operation);
    newBgTask.set("queryStartDate", queryStartDate);
    newBgTask.set("queryEndDate", queryEndDate);
    newBgTask.set("createtime", new Date());
    newBgTask.set("creator", UserServiceHelper.getCurrentUserId());
    Object[] saveResp = SaveServiceHelper.save(new DynamicObject[] {newBgTask});
    Object newBgTaskId =
        ((DynamicObject) saveResp[0]).getPkValue();

    // Child row ids come from the sequence reader on the ai route, one block per child table.
    SequenceReader sReader = new SequenceReader(new DBRoute("ai"));

    if (null != srcBillTypes && !srcBillTypes.isEmpty()) {

      final String sql =
          "insert into t_fah_request_task_bill (fpkid,fid,fbasedataid) values(?,?,?)";

      Long[] sequences = sReader.getSequences(new Long[srcBillTypes.size()],
          "t_fah_request_task_bill", srcBillTypes.size());

      List<Object[]> params = new ArrayList<>(srcBillTypes.size());
      int index = 0;
      for (String billtype : srcBillTypes) {
        // Same row shape as buildMulBasePropSqlParams: own id, task id, bill type.
        Object[] param = new Object[] {sequences[index++], newBgTaskId, billtype};
        params.add(param);
      }

      DB.executeBatch(DBRoute.of("ai"), sql, params);
    }

    if (null != srcOrgIds && !srcOrgIds.isEmpty()) {

      final String sql2 = "insert into t_fah_request_task_org (fpkid,fid,fbasedataid) values(?,?,?)";

      Long[] sequences2 = sReader.getSequences(new Long[srcOrgIds.size()],
          "t_fah_request_task_org", srcOrgIds.size());

      List<Object[]> params = new ArrayList<>(srcOrgIds.size());
      int index2 = 0;
      for (Long org : srcOrgIds) {
        Object[] param = new Object[] {sequences2[index2++], newBgTaskId, org};
        params.add(param);
      }
      DB.executeBatch(DBRoute.of("ai"), sql2, params);
    }
    // The primary key object is cast to Long, which holds only if the entity's key is a long.
    return (Long) newBgTaskId;
  }

  /**
   * Marks the task failed: the chosen status column gets FAILURE, the failed count is set equal to
   * the requested count, and the end time is stamped.
   */
  public static void updateFahRequestTask(Long taskId, String msg, boolean isBizDataErr) {
    final String mgsWithPrefix = FahBgTaskLogger.appendPrefixInfo(msg);
    // Only these two fixed column names can reach String.format, so the formatted SQL has a known
    // set of forms.
    final String statusField = isBizDataErr ? "fbuildbizdimgrptaskstatus" : "fstatus";
    final String sql =
        String.format("update t_fah_request_task set ffailbillcnt=frequestbillcnt, " +
            "%s = ?, fmsg = ?, fmsg_tag = ?, fexcuteendtime = ? where fid = ? ", statusField);
    try (TXHandle h = TX.requiresNew()) {
      try {
        // fmsg keeps at most 255 characters while fmsg_tag gets the full prefixed text; a
        // 300-character message stores its first 255 in fmsg.
        String fmsg = mgsWithPrefix.length() > 255 ? mgsWithPrefix.substring(0, 255)
            : mgsWithPrefix;
        DB.execute(DBRoute.of("ai"), sql,
            new Object[] {TaskStatusEnum.FAILURE.getStringValue(), fmsg, mgsWithPrefix,
                new Date(), taskId});
      } catch (Exception e) {
        h.markRollback();
        throw e;
      }
    }
  }

  /**
   * Sets PROCESSING and stamps the start time in a new transaction.
   */
  public static void updateFahRequestTaskStatusToRunning(Long bgtaskId) {
    String sql = "update t_fah_request_task set fstatus = ?, fexcutestarttime = ? where fid = ? ";
    try (
        TXHandle h = TX.requiresNew()) {
      try {
        DB.execute(FAHCommonConstant.AI, sql,
            new Object[] {TaskStatusEnum.PROCESSING.getStringValue(), new Date(),
                bgtaskId});
      } catch (Exception e) {
        h.markRollback();
        throw e;
      }
    }
  }

  /**
   * Touches only the business dimension group status, leaving fstatus as it is.
   */
  public static void updateFahRequestTaskStatusToBizData(Long bgtaskId,
      TaskStatusEnum taskStatusEnum) {
    String sql = "update t_fah_request_task set fbuildbizdimgrptaskstatus = ? where fid = ? ";
    try (
        TXHandle h = TX.requiresNew()) {
      try {
        DB.execute(FAHCommonConstant.AI, sql,
            new Object[] {taskStatusEnum.getStringValue(), bgtaskId});
      } catch (Exception e) {
        h.markRollback();
        throw e;
      }
    }
  }

  /**
   * Sets COMPLETED and overwrites the requested, failed and event counts with the given totals,
   * stamping the end time.
   */
  public static void updateFahRequestFinal(long bgTaskId, int totalBillCnt, int totalFailedBillCnt,
      int totalEvtBillCnt) {
    String taskStatus = TaskStatusEnum.COMPLETED.getStringValue();
    String sql =
        "update t_fah_request_task set fstatus = ?,frequestbillcnt = ?,ffailbillcnt = ?,fprocessevtcnt = ?,fexcuteendtime = ? where fid = ?";

    try (TXHandle h = TX.requiresNew()) {
      try {
        DB.execute(FAHCommonConstant.AI, sql,
            new Object[] {taskStatus, totalBillCnt, totalFailedBillCnt,
                totalEvtBillCnt, new Date(), bgTaskId});
      } catch (Exception e) {
        h.markRollback();
        throw e;
      }
    }
  }

  /**
   * Groups source bill ids by bill type. Ordering by batch seqno and then entry seqno keeps each
   * list in insertion order; a task with no batches returns an empty map.
   */
  public static Map<String, List<Long>> queryBillInfoByRequestId(Long taskId){
    String sql ="select tm.fBillType as billtype, te.fSrcBillId as billid from t_fah_task_batch tm join t_fah_task_batch_en te on tm.fid = te.fid where tm.fRequestId = ? order by tm.fSeqNo, te.fSeqNo";
    Object[] param = {taskId};
    Map<String, List<Long>> result = new HashMap<>(2);
    try (DataSet dataSet =
        DB.queryDataSet("FahRequestTaskDaoImpl.queryBillInfoByRequestId",
            FAHCommonConstant.AI, sql, param)) {
      while (dataSet.hasNext()) {
        Row row = dataSet.next();
        result.computeIfAbsent(row.getString("billtype"), k->new ArrayList<>(16)).add(row.getLong("billid"));
      }
      return result;
    }
  }
}
