/*
 * Turns rows of dimension values into registered, deduplicated dimension-value groups and links
 * event lines to them, in two phases. saveDimValue first swaps every text, date or numeric flex
 * cell for the id of that value in its registry table, creating ids for unseen values. It then
 * writes each row, with a hash of those ids, into a temporary table keyed by transaction and
 * batch. Later activateDimValTmpData promotes the temporary rows of successful batches: it merges
 * rows that are equal inside the batch or already stored, reserves block/offset slots under a
 * distributed lock and a shared cache, inserts new groups, repoints event lines and deletes the
 * temporary rows. deactivateDimValTmpData only repoints the event lines of failed batches, and
 * updateBizDataStatus sets header statuses.
 */
package kd.fi.v2.fah.dim.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.ext.fi.thread.TaskType;
import kd.bos.ext.fi.thread.ThreadService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.util.CollectionUtils;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.cache.common.SimpleDataDistributeCacheService;
import static kd.fi.v2.fah.constant.FAHCommonConstant.AI;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.event.BizDataStatusEnum;
import kd.fi.v2.fah.dim.db.pojo.DimIndexCache;
import kd.fi.v2.fah.dim.db.task.DimBlockIndexCreateTask;
import kd.fi.v2.fah.meta.BizDataColumnMeta;
import kd.fi.v2.fah.meta.BizDataSimpleTableMeta;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;
import kd.fi.v2.fah.storage.tables.impl.SimpleTableColStorage;
import kd.fi.v2.fah.utils.FastHashHelper;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;

/**
 * Instance state is only the sequence reader; the block position shared between calls lives in the
 * distributed cache under the key DimIndexCache and in row fid = 1 of t_fah_dim_index_info.
 */
public class DimValueSaveService {

    /**
     * Registry of text and char dimension values: one row per (fBizDimTypeId, fDimValue) with its
     * own id, and that id replaces the raw value in flex columns.
     */
    public static final String TB_TXT_REG = "t_fah_Reg_DimVal_TXT";
    /**
     * Registry for date dimension values, filled the same way as the text registry.
     */
    public static final String TB_DT_REG = "t_fah_Reg_DimVal_DT";
    /**
     * Registry for numeric dimension values; values are compared after stripTrailingZeros, so 1.50
     * and 1.5 share one id.
     */
    public static final String TB_AMT_REG = "t_fah_Reg_DimVal_Amt";
    /**
     * Prefix of the flex value columns; the suffix is one-based, so write position 0 maps to
     * fIDValue1.
     */
    public static final String FLEX_FIELD_PREFIX = "fIDValue";
    /**
     * Allocates primary keys on the "ai" route for the temp table and for the three registry
     * tables.
     */
    private final SequenceReader sReader = new SequenceReader(new DBRoute("ai"));
    /**
     * Distributed cache holding the end of the last reserved block range; it is read and written
     * only while the FAH_DIMSAVE_GETMAXBLOCKINFO lock is held.
     */
    private static final SimpleDataDistributeCacheService instance = SimpleDataDistributeCacheService.getInstance();
    private static final Log log = LogFactory.getLog(DimValueSaveService.class);

    /**
     * Stages one table of rows: it registers values and rewrites flex cells to registry ids, then
     * inserts one temp row per storage row, and does nothing for null or empty storage. The temp
     * rows carry fTrans_Id and fTrans_Batch_Id so that activate or deactivate can later pick them
     * up by batch; nothing is written to the final group tables here.
     */
    public void saveDimValue(BizDataSimpleTableMeta tableMeta, SimpleTableColStorage storage) {
        if (storage == null || storage.isEmpty()) {
            return;
        }
        // 登记新维值，并将弹性列的值替换为登记表中的id
        Map<Integer,Integer> indexMap = new TreeMap<>();
        // Must run before hashing: it replaces flex cells in storage with ids and fills indexMap,
        // and both the hash and the inserted values below read those results.
        this.registerNewValue(tableMeta, storage, sReader, indexMap);
        // indexMap is a TreeMap keyed by the dimension type's global index, so indexes lists
        // column read positions in ascending global index order; e.g. {3→5, 7→2} gives [5, 2]. The
        // hash therefore follows dimension order, not the table's column order.
        int[] indexes = new int[indexMap.size()];
        int index = 0;

        // 保存到临时表
        for (Map.Entry<Integer, Integer> entry: indexMap.entrySet()){
            indexes[index] = entry.getValue();
            index++;
        }
        // index is reused as the row counter that picks each row's preallocated primary key.
        index = 0;
        int flexFieldCnt = 0;
        // One key per storage row, fetched in a single call; pks[index] belongs to the index-th
        // row returned by the iterator.
        Long[] pks = sReader.getSequences(new Long[storage.size()], "t_fah_dimgrp_values_tmp", storage.size());
        // %1$s and %5$s take the flex column list and its placeholders. Trans id, group type id
        // and flex count go in as literals, which leaves six fixed placeholders: fid, event line,
        // status, hash, message and batch id.
        String valueSql = "insert into t_fah_dimgrp_values_tmp "
                + "(fid, fTrans_Id, fDimGrpTypeId, fDimCnt, fEvtLineId, fStatus, fGrpValHash, fMsg, fTrans_Batch_Id %1$s) "
                + "values(?,%2$s,%3$s,%4$s,?,?,?,?,?%5$s)";
        StringBuilder s1 = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        // Builds the column list from writePos + 1, while values are later read from readPos; both
        // loops walk getColumnMetas in the same order, so names and values line up. E.g. flex
        // columns at write positions 0 and 2 give ",fIDValue1,fIDValue3" and ",?,?" with
        // flexFieldCnt 2.
        for (BizDataColumnMeta columnMeta : tableMeta.getColumnMetas()) {
            if (IAddSqlColumn.ColumnGrpType.FlexColumn == columnMeta.getColumnGrpType()) {
                s1.append(",").append(FLEX_FIELD_PREFIX).append(columnMeta.getWritePos() + 1);
                s2.append(",?");
                flexFieldCnt++;
            }
        }
        valueSql = String.format(valueSql, s1, tableMeta.getTransId(), tableMeta.getDimGrpTypeId(), flexFieldCnt, s2);
        List<Object[]> valueParamList = new ArrayList<>(storage.size());
        for (Iterator<Object[]> iterator = storage.iterator(); iterator.hasNext(); ) {
            Object[] values = iterator.next();
            // The hash covers the registry ids (and 0 for empty cells) at the indexes positions,
            // so rows with equal values produce equal hashes. It is only a bucket key: activate
            // compares full values and group type before treating two rows as equal.
            long hashcode = FastHashHelper.javaHashCode(values, indexes);
            List<Object> valueParam = new LinkedList<>();
            // Parameter order must match the placeholder order in valueSql: fid, event line,
            // status, hash, message, batch id, then the flex values.
            valueParam.add(pks[index]);
            valueParam.add(values[BizDataSimpleTableMeta.evtLineIdFieldIndex]);
            valueParam.add(values[BizDataSimpleTableMeta.statusFieldIndex]);
            valueParam.add(hashcode);
            valueParam.add(values[BizDataSimpleTableMeta.errMsgFieldIndex]);
            valueParam.add(values[BizDataSimpleTableMeta.batchIdFieldIndex]);
            // Same filter and order as the column-list loop above, so each value lands in its own
            // fIDValue column.
            for (BizDataColumnMeta columnMeta : tableMeta.getColumnMetas()) {
                if (IAddSqlColumn.ColumnGrpType.FlexColumn == columnMeta.getColumnGrpType()) {
                    valueParam.add(values[columnMeta.getReadPos()]);
                }
            }
            valueParamList.add(valueParam.toArray());
            index++;
        }
        if (CollectionUtils.isEmpty(valueParamList)) {
            return;
        }
        // All rows of the table go in one batch; their flex ids already point to registry rows
        // inserted earlier in this call.
        DB.executeBatch(AI, valueSql, valueParamList);
    }

    /**
     * For each flex column, records its global index → read position in indexMap. For text, date
     * or numeric types it then maps every distinct non-zero value to a registry id and writes the
     * ids back into storage. Other types, Bool included, keep their cells but are still in
     * indexMap and so in the hash. A Long 0 cell counts as empty: it is not registered and stays
     * 0.
     */
    private void registerNewValue(BizDataSimpleTableMeta meta, SimpleTableColStorage storage, SequenceReader sReader, Map<Integer,Integer> indexMap) {
        for (BizDataColumnMeta bizDataColumnMeta : meta.getColumnMetas()) {
            if (IAddSqlColumn.ColumnGrpType.FlexColumn == bizDataColumnMeta.getColumnGrpType()) {
                long dimTypeId = bizDataColumnMeta.getDimTypeId();
                int colIndex = bizDataColumnMeta.getReadPos();
                indexMap.put(bizDataColumnMeta.getDimTypeGlobalIndex(), colIndex);
                DataValueTypeEnum dimDataType = bizDataColumnMeta.getDataType();
                // Bool is excluded first; the CharAttr and TxtAttr prefixes then share the text
                // registry.
                if (DataValueTypeEnum.Bool != dimDataType && ("CharAttr".equals(dimDataType.getFlexColumnPrefix()) || "TxtAttr".equals(dimDataType.getFlexColumnPrefix()))) {
                    Object[] columnValues = storage.getColumnValues(colIndex);
                    // Distinct values to resolve; Long 0 cells are dropped, so they are neither
                    // looked up nor registered.
                    Set<String> values = Arrays.stream(columnValues).filter(
                            o -> !(o instanceof Long) || 0 != (Long) o)
                            .map(o -> (String) o).collect(Collectors.toSet());
                    // A column holding only empty cells needs no lookup and keeps its values.
                    if (values.isEmpty()) continue;

                    // Looks up existing ids for the whole distinct set with one IN query, limited
                    // to this dimension type.
                    SqlBuilder sb = new SqlBuilder();
                    sb.append("select fid, fdimvalue from ").append(TB_TXT_REG);
                    sb.append(" where fbizdimtypeid = ?", new Object[]{dimTypeId});
                    sb.appendIn(" and fdimvalue ", values.toArray());
                    Map<String, Long> value_map = new HashMap<>(values.size());

                    try (DataSet dataSet = DB.queryDataSet(TB_TXT_REG, AI, sb)) {
                        while (dataSet.hasNext()) {
                            Row row = dataSet.next();
                            String dimValue = row.getString("fdimvalue");
                            value_map.put(dimValue, row.getLong("fid"));
                            // Found values are removed, so the set that remains holds only values
                            // absent from the registry.
                            values.remove(dimValue);
                        }
                    }
                    // Allocates one id per missing value, records it in value_map for the rewrite
                    // below and inserts the new registry rows. E.g. cells ["A", 0L, "B", "A"],
                    // with "A" registered as 10 and "B" given new id 11, become [10, 0L, 11, 10].
                    if (values.size() > 0) {
                        Map<Object, Long> undup_value_map = new HashMap<>(values.size());
                        Long[] pks = sReader.getSequences(new Long[values.size()], TB_TXT_REG, values.size());
                        int i = 0;
                        for (String value : values) {
                            value_map.put(value, pks[i]);
                            undup_value_map.put(value, pks[i]);
                            i++;
                        }
                        this.saveRegTable(TB_TXT_REG, dimTypeId, undup_value_map);
                    }
                    // Rewrites the column in its original row order, cell by cell: 0 cells stay 0
                    // and the rest become their id from value_map.
                    List<Object> newValues = new ArrayList<>(columnValues.length);
                    for (Object columnValue : columnValues) {
                        if (columnValue instanceof Long && 0 == (Long) columnValue) {
                            newValues.add(columnValue);
                        } else {
                            newValues.add(value_map.get((String) columnValue));
                        }
                    }
                    storage.setColumn(colIndex, newValues.toArray());
                } else if ("DateAttr".equals(dimDataType.getFlexColumnPrefix())) {
                    Object[] columnValues = storage.getColumnValues(colIndex);
                    Set<Date> values = Arrays.stream(columnValues).filter(
                            o -> !(o instanceof Long) || 0 != (Long) o)
                            .map(o -> (Date) o).collect(Collectors.toSet());
                    if (values.isEmpty()) continue;

                    SqlBuilder sb = new SqlBuilder();
                    sb.append("select fid, fdimvalue from ").append(TB_DT_REG);
                    sb.append(" where fbizdimtypeid = ?", new Object[]{dimTypeId});
                    sb.appendIn(" and fdimvalue ", values.toArray());
                    Map<Date, Long> value_map = new HashMap<>(values.size());

                    try (DataSet dataSet = DB.queryDataSet(TB_DT_REG, AI, sb)) {
                        while (dataSet.hasNext()) {
                            Row row = dataSet.next();
                            // The date read from the row is both the map key and the key removed
                            // from the pending set, so only dates that compare equal to cell
                            // values count as registered.
                            Date dimValue = row.getDate("fdimvalue");
                            value_map.put(dimValue, row.getLong("fid"));
                            values.remove(dimValue);
                        }
                    }
                    if (values.size() > 0) {
                        Map<Object, Long> undup_value_map = new HashMap<>(values.size());
                        Long[] pks = sReader.getSequences(new Long[values.size()], TB_DT_REG, values.size());
                        int i = 0;
                        for (Date value : values) {
                            value_map.put(value, pks[i]);
                            undup_value_map.put(value, pks[i]);
                            i++;
                        }
                        this.saveRegTable(TB_DT_REG, dimTypeId, undup_value_map);
                    }
                    List<Object> newValues = new ArrayList<>(columnValues.length);
                    for (Object columnValue : columnValues) {
                        if (columnValue instanceof Long && 0 == (Long) columnValue) {
                            newValues.add(columnValue);
                        } else {
                            newValues.add(value_map.get((Date) columnValue));
                        }
                    }
                    storage.setColumn(colIndex, newValues.toArray());
                } else if ("NumAttr".equals(dimDataType.getFlexColumnPrefix())) {
                    Object[] columnValues = storage.getColumnValues(colIndex);
                    Set<BigDecimal> values = Arrays.stream(columnValues).filter(
                            o -> !(o instanceof Long) || 0 != (Long) o)
                            .map(o -> {
                                // Long 0 has been filtered out, so a Long reaching here is a
                                // non-zero number.
                                if (o instanceof BigDecimal) {
                                    return (BigDecimal) o;
                                } else if (o instanceof Integer) {
                                    return new BigDecimal((int) o);
                                } else if (o instanceof Long) {
                                    return new BigDecimal((long) o);
                                } else if (o instanceof Short) {
                                    return new BigDecimal((short) o);
                                }
                                throw new RuntimeException("not support data type: " + o.getClass());
                            }).map(BigDecimal::stripTrailingZeros).collect(Collectors.toSet());
                    // stripTrailingZeros before collecting merges equal amounts with different
                    // scales; e.g. 2.50 and 2.5 become one value and get one id.
                    if (values.isEmpty()) continue;

                    SqlBuilder sb = new SqlBuilder();
                    sb.append("select fid, fdimvalue from ").append(TB_AMT_REG);
                    sb.append(" where fbizdimtypeid = ?", new Object[]{dimTypeId});
                    sb.appendIn(" and fdimvalue ", values.toArray());
                    Map<BigDecimal, Long> value_map = new HashMap<>(values.size());

                    try (DataSet dataSet = DB.queryDataSet(TB_AMT_REG, AI, sb)) {
                        while (dataSet.hasNext()) {
                            Row row = dataSet.next();
                            // Stored values are stripped too, so they match the stripped keys in
                            // the pending set and in value_map.
                            BigDecimal dimValue = row.getBigDecimal("fdimvalue").stripTrailingZeros();
                            value_map.put(dimValue, row.getLong("fid"));
                            values.remove(dimValue);
                        }
                    }
                    if (values.size() > 0) {
                        Map<Object, Long> undup_value_map = new HashMap<>(values.size());
                        Long[] pks = sReader.getSequences(new Long[values.size()], TB_AMT_REG, values.size());
                        int i = 0;
                        for (BigDecimal value : values) {
                            value_map.put(value, pks[i]);
                            undup_value_map.put(value, pks[i]);
                            i++;
                        }
                        this.saveRegTable(TB_AMT_REG, dimTypeId, undup_value_map);
                    }
                    List<Object> newValues = new ArrayList<>(columnValues.length);
                    for (Object columnValue : columnValues) {
                        if (columnValue instanceof Long && 0 == (Long) columnValue) {
                            newValues.add(columnValue);
                        } else {
                            // The cell is converted and stripped the same way as when the set was
                            // built, so the lookup key matches; e.g. Integer 5 and BigDecimal 5.00
                            // both look up 5.
                            BigDecimal bigDecimalColumnValue;
                            if (columnValue instanceof BigDecimal) {
                                bigDecimalColumnValue = (BigDecimal) columnValue;
                            } else if (columnValue instanceof Integer) {
                                bigDecimalColumnValue = new BigDecimal((int) columnValue);
                            } else if (columnValue instanceof Long) {
                                bigDecimalColumnValue = new BigDecimal((long) columnValue);
                            } else if (columnValue instanceof Short) {
                                bigDecimalColumnValue = new BigDecimal((short) columnValue);
                            } else {
                                throw new RuntimeException("not support data type: " + columnValue.getClass());
                            }
                            newValues.add(value_map.get(bigDecimalColumnValue.stripTrailingZeros()));
                        }
                    }
                    storage.setColumn(colIndex, newValues.toArray());
                }
            }
        }
    }

    /**
     * Inserts one registry row per new value, with the supplied id, the dimension type id and
     * fStatus "1", in one batch.
     */
    private void saveRegTable(String tableName, Long id, Map<Object, Long> value_map) {
        String sql = "insert into " + tableName + "(fid,fBizDimTypeId,fDimValue,fStatus) values(?,?,?,?)";
        List<Object[]> paramList = new ArrayList<>(value_map.size());
        for (Map.Entry<Object, Long> entry : value_map.entrySet()) {
            Object[] param = {entry.getValue(), id, entry.getKey(), "1"};
            paramList.add(param);
        }
        DB.executeBatch(AI, sql, paramList);
    }

    /**
     * Promotes the temporary rows of the given successful batches of one transaction into
     * t_fah_dimgrp_Info and t_fah_dimgrp_values, reusing a stored group wherever type and values
     * already match. maxDimCnt sets how many fIDValue columns are read and written, fIDValue1 up
     * to fIDValueN. Returns early when there are no batch ids or no temp rows.
     */
    public void activateDimValTmpData(Long trans_id, List<Object> successBatchIds, int maxDimCnt) {
        if (CollectionUtils.isEmpty(successBatchIds)) {
            return;
        }
        String query_sql_prefix = "select fid,fEvtLineId,fDimGrpTypeId,fDimCnt,fStatus,fGrpValHash %s from t_fah_dimgrp_values_tmp ";
        String insert_info_sql = "insert into t_fah_dimgrp_Info (fid,fDataBlockID,fDataBlockOffset,fGrpValHash,fhashfix) values(?,?,?,?,?)";
        String insert_values_sql = "insert into t_fah_dimgrp_values (fid,fDimGrpTypeId,fDataBlockID,fDimCnt,fStatus%s) values(?,?,?,?,?%s)";
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // Builds ",fIDValue1,...,fIDValueN" and ",?,...,?" once; e.g. maxDimCnt 3 yields
        // ",fIDValue1,fIDValue2,fIDValue3" and ",?,?,?". The values insert then has 5 + maxDimCnt
        // placeholders.
        for (int i = 1; i <= maxDimCnt; i++) {
            sb1.append(",").append(FLEX_FIELD_PREFIX).append(i);
            sb2.append(",?");
        }
        query_sql_prefix = String.format(query_sql_prefix, sb1);
        insert_values_sql = String.format(insert_values_sql, sb1, sb2);

        // 加载本事务中成功批次的临时表数据
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append(query_sql_prefix, new Object[0]);
        sqlBuilder.append("where fTrans_Id = ? ", new Object[]{trans_id});
        sqlBuilder.appendIn("and fTrans_Batch_Id ", successBatchIds);

        // This data set is read twice: a copy fills the lookup maps, and the original drives the
        // per-row decisions further down, where it is closed.
        DataSet dataSet = DB.queryDataSet("activateDimValTmpData", AI, sqlBuilder);
        if (dataSet.isEmpty()) {
            dataSet.close();
            return;
        }
        // tmp_map buckets temp rows by group hash as (fid, values) pairs; tmpTypeMap gives each
        // temp fid its group type, which both duplicate checks compare alongside the values.
        Map<Long, List<PairTuple<Long, List<Long>>>> tmp_map = new HashMap<>(16);
        // The hash and type sets bound the database lookup for stored groups below.
        Set<Long> fGrpValHashSet = new HashSet<>(16);
        Set<Long> fDimGrpTypeIdSet = new HashSet<>(16);
        Map<Long, Long> tmpTypeMap = new HashMap<>(16);
        try (DataSet ds = dataSet.copy()) {
            while (ds.hasNext()) {
                Row row = ds.next();
                Long hashCode = row.getLong("fGrpValHash");
                fGrpValHashSet.add(hashCode);
                fDimGrpTypeIdSet.add(row.getLong("fDimGrpTypeId"));

                Long fid = row.getLong("fid");
                tmpTypeMap.put(fid, row.getLong("fDimGrpTypeId"));
                List<Long> values = new ArrayList<>(maxDimCnt);
                for (int i = 1; i <= maxDimCnt; i++) {
                    String fieldName = FLEX_FIELD_PREFIX + i;
                    Long value = row.getLong(fieldName);
                    values.add(value);
                }
                // Values are read as Long, so each list holds registry ids (or 0) in fIDValue
                // order.
                tmp_map.computeIfAbsent(hashCode, k -> new LinkedList<>()).add(new PairTuple<>(fid, values));
            }
        }

        // 批量数据内部重复数据检测
        Map<Long, Long> idMap = this.selfDupCheck(tmp_map, tmpTypeMap);

        // 批量检查数据库是否重复
        Map<Long, List<DupCheckInfo>> dup_map = new HashMap<>(16);
        // dup_map buckets stored groups by hash in the same shape as tmp_map, each with its
        // hashfix; dupTypeMap gives each stored group id its type.
        Map<Long, Long> dupTypeMap = new HashMap<>(16);
        SqlBuilder hashCodeSql = new SqlBuilder();
        hashCodeSql.append("select info.fid,info.fGrpValHash,info.fHashFix,va.fDimGrpTypeId", new Object[0]);
        for (int i = 1; i <= maxDimCnt; i++) {
            hashCodeSql.append(",va." + FLEX_FIELD_PREFIX + i, new Object[0]);
        }
        // Candidates are stored groups whose type and hash both occur in the batch. The two IN
        // lists are separate, so a candidate may pair one row's type with another row's hash; the
        // type and value checks below filter those out.
        hashCodeSql.append(" from t_fah_dimgrp_Info info join t_fah_dimgrp_values va on info.fid = va.fid where ", new Object[0]);
        hashCodeSql.appendIn("va.fDimGrpTypeId", fDimGrpTypeIdSet.toArray());
        hashCodeSql.appendIn("and info.fGrpValHash", fGrpValHashSet.toArray());
        DataSet dupDataSet = DB.queryDataSet("activateDimValTmpData_dupcheck", AI, hashCodeSql);

        try (DataSet ds = dupDataSet) {
            while (ds.hasNext()) {
                Row row = ds.next();
                Long hashCode = row.getLong("fGrpValHash");
                Long fid = row.getLong("fid");
                dupTypeMap.put(fid, row.getLong("fDimGrpTypeId"));
                List<Long> values = new ArrayList<>(maxDimCnt);
                for (int i = 1; i <= maxDimCnt; i++) {
                    String fieldName = FLEX_FIELD_PREFIX + i;
                    Long value = row.getLong(fieldName);
                    values.add(value);
                }
                dup_map.computeIfAbsent(hashCode, k -> new LinkedList<>()).add(new DupCheckInfo(fid, hashCode, row.getInteger("fHashFix"), values));
            }
        }

        // 重复数据检测完毕，得到与含有哪些数据重复，重复后值组合id是多少，记录于result_map中；与重复最大的hashfix是多少，记录于hashfix_map中
        Map<Long, Long> result_map = new HashMap<>(16);
        // result_map: temp fid → stored group id with the same type and values. hashfix_map: temp
        // fid → one more than the largest hashfix among stored groups that share its hash but not
        // its values.
        Map<Long, Integer> hashfix_map = new HashMap<>(1);
        for (Map.Entry<Long, List<DupCheckInfo>> entry : dup_map.entrySet()) {
            Long hashcode = entry.getKey();
            List<DupCheckInfo> dupValues = entry.getValue();
            // Every key in dup_map came from fGrpValHashSet, that is from tmp_map keys, so the
            // bucket here is not null.
            List<PairTuple<Long, List<Long>>> pairTuples = tmp_map.get(hashcode);
            for (PairTuple<Long, List<Long>> pair : pairTuples) {
                Long fid = pair.getKey();
                // Rows already mapped to an in-batch base are skipped; they take the outcome of
                // their base later.
                if (idMap.get(fid) != null) {
                    continue;
                }
                List<Long> values = pair.getValue();
                boolean flag = false;
                // The maximum covers the candidates seen up to a match, or all of them, and only
                // rows without a match use it. E.g. stored hashfixes 0 and 2 with no equal values
                // give the new row hashfix 3, so its (hash, hashfix) differs from both.
                int max_hashfix = 0;
                for (DupCheckInfo dupValue : dupValues) {
                    if (dupValue.getHashFix() > max_hashfix) {
                        max_hashfix = dupValue.getHashFix();
                    }
                    if (Objects.equals(tmpTypeMap.get(fid), dupTypeMap.get(dupValue.getFid()))
                            && ICommonDataValueUtil.deepEquals(values, dupValue.getValues())) {
                        flag = true;
                        result_map.put(fid, dupValue.getFid());
                        break;
                    }
                }
                if (!flag) {
                    hashfix_map.put(fid, max_hashfix + 1);
                }
            }
        }

        // Every temp row produces one event line update, pointing fDimGrpValId at the group
        // finally used and copying the temp row's status.
        String updateLineGrpIdSql = "update t_fah_event_line set fDimGrpValId = ?, fBizLineStatus = ? where fEntryId = ?";
        List<Map<String, Object>> insertParams = new LinkedList<>();
        List<Object[]> updateParams = new LinkedList<>();

        try (DataSet rows = dataSet) {
            while (rows.hasNext()) {
                Row row = rows.next();
                Long fid = row.getLong("fid");
                Long fEvtLineId = row.getLong("fEvtLineId");
                String fStatus = row.getString("fStatus");
                // 用于记录维值组合id
                Long final_fid;

                // For an in-batch duplicate, database results are looked up under its base id, so
                // all rows of one duplicate set end up on the same group.
                Long related_cache_id = idMap.get(fid);
                boolean cache_repeat = related_cache_id != null;
                Long db_repeat_id;
                Integer hashfix;

                if (cache_repeat) {
                    db_repeat_id = result_map.get(related_cache_id);
                    hashfix = hashfix_map.get(related_cache_id);
                } else {
                    db_repeat_id = result_map.get(fid);
                    hashfix = hashfix_map.get(fid);
                }
                boolean db_repeat = db_repeat_id != null;

                // New group: a row that is not an in-batch duplicate and either matched no stored
                // group or was given a hashfix. Its temp fid becomes the new group id. A row whose
                // hash no stored group shares has no hashfix entry and gets 0.
                if (!cache_repeat && (!db_repeat || hashfix != null)) {
                    // 如果是数据库重复，但是，数据库重复数据hashcode相同，但hashfix不同，则该值需要存一份
                    // 如果本身就是不重复的
                    Map<String, Object> insertParam = new HashMap<>();
                    insertParam.put("fGrpValHash", row.getLong("fGrpValHash"));
                    insertParam.put("hashfix", hashfix == null ? 0 : hashfix);
                    insertParam.put("fid", fid);
                    insertParam.put("fDimGrpTypeId", row.getLong("fDimGrpTypeId"));
                    insertParam.put("fDimCnt", row.getInteger("fDimCnt"));
                    insertParam.put("fStatus", row.getString("fStatus")); //临时表的fStatus存的就是回写业务事件子表数据状态的状态
                    // Values are read with row.get, so they keep their stored type for the insert.
                    List<Object> values = new ArrayList<>(maxDimCnt);
                    for (int i = 1; i <= maxDimCnt; i++) {
                        String fieldName = FLEX_FIELD_PREFIX + i;
                        Object value = row.get(fieldName);
                        values.add(value);
                    }
                    insertParam.put("values", values);
                    insertParams.add(insertParam);
                    final_fid = fid;
                } else if (cache_repeat && !db_repeat) {
                    //如果本批次中重复，数据库中未重复数据，则dimgrpvalueid由原子事件关联到被重复的维值组合元组id上
                    final_fid = related_cache_id;
                } else {
                    //如果批次内部和数据库都重复，或者只有数据库重复，dimgrpvalueid由原子事件关联到未被重复的数据上
                    final_fid = db_repeat_id;
                }
                // Parameter order matches the update statement: group id, status, then the event
                // line id.
                Object[] updateParam = {final_fid, fStatus, fEvtLineId};
                updateParams.add(updateParam);
            }
        }
        // 数据处理完毕,进行批量保存
        // 获取当前数据块索引信息并缓存起来
        Integer maxBlockId;
        Integer maxBlock_Offset;

        // The lock turns reading the last position, reserving a range and publishing it into one
        // step, so concurrent calls of this method read and advance the position one at a time.
        DLock lock = DLock.create("FAH_DIMSAVE_GETMAXBLOCKINFO").fastMode();
        try (DLock dLock = lock) {
            //分布式锁互斥
            lock.lock();
            try {
                // A cached DimIndexCache is the end of the last reserved range and is used as is;
                // only when it is absent is the position read from the database.
                DimIndexCache dimIndexCache = (DimIndexCache) instance.get("DimIndexCache", DimIndexCache.class);
                boolean existsRecord = false;
                if (null == dimIndexCache) {
                    // The index table keeps the last reserved block and offset in a single row
                    // with fid 1.
                    String indexSql = "select fMaxDataBlock, fMaxDataBlockOffset from t_fah_dim_index_info where fid = 1";
                    try (DataSet maxIndex = DB.queryDataSet("queryMaxIndexSql", AI, indexSql)) {
                        if (maxIndex.isEmpty()) {
                            // 表中如果没有记录则从数据块表中获取
                            String blockSql = "select max(fDataBlockID) as blockId from t_fah_dimgrp_Info";
                            // Without an index row, the position is rebuilt from the highest block
                            // in t_fah_dimgrp_Info and the highest offset inside it.
                            try (DataSet ds = DB.queryDataSet("queryBlockSql", AI, blockSql)) {
                                maxBlockId = ds.next().getInteger("blockId");
                                // Block ids start at 1, so a NULL maximum (empty table) or 0 is moved up to block 1.
                                if (maxBlockId == null || maxBlockId == 0) {
                                    maxBlockId = 1;
                                }
                            }
                            // Offset of the last row in that block; a null result means the block
                            // has no rows.
                            String blockOffsetSql = "select max(fDataBlockOffset) as blockOffset from t_fah_dimgrp_Info where fDataBlockID = " + ((int) maxBlockId);
                            try (DataSet ds = DB.queryDataSet("queryBlockOffsetSql", AI, blockOffsetSql)) {
                                maxBlock_Offset = ds.next().getInteger("blockOffset");
                            }
                            // Block 1 with offset 0 or null is ambiguous: it is either empty or
                            // holds one row at offset 0, and the EXISTS query tells the two apart.
                            if ((maxBlock_Offset == null || maxBlock_Offset == 0) && maxBlockId == 1) {
                                //有可能第一块没满，还是在第一块，需要额外判断，否则会出现索引异常，第一块的第一条数据，会在实际的第零块表中插入，第二块的第一条数据，实际会在第一块表中插入
                                String existSql = "SELECT CASE WHEN EXISTS(SELECT 1 FROM t_fah_dimgrp_Info WHERE fDataBlockID = 1) THEN 'true' ELSE 'false' END AS result;";
                                try (DataSet ds = DB.queryDataSet("isExistRecord", AI, existSql)) {
                                    if ("false".equalsIgnoreCase(ds.next().getString("result"))) {
                                        maxBlock_Offset = -1; //正常为0，此处为了下一步计算准确，设置-1，上一步算出来0，然后再+1
                                    }
                                }
                            }
                        } else {
                            // existsRecord chooses whether the new position is written by UPDATE
                            // or by INSERT below.
                            Row row = maxIndex.next();
                            maxBlockId = row.getInteger("fMaxDataBlock");
                            maxBlock_Offset = row.getInteger("fMaxDataBlockOffset");
                            existsRecord = true;
                        }
                    }
                    log.info("#########trans_id:[" + trans_id + "],and t_fah_dim_index_info.maxBlockId:" + maxBlockId + ",t_fah_dim_index_info.maxBlock_Offset:" + maxBlock_Offset);
                } else {
                    // A cached position implies the index row was written before, so the update
                    // path is taken.
                    existsRecord = true;
                    maxBlockId = dimIndexCache.getMaxBlockId();
                    maxBlock_Offset = dimIndexCache.getMaxBlockOffset();
                    log.info("#########trans_id:[" + trans_id + "],and dimIndexCache.maxBlockId:" + maxBlockId + ",dimIndexCache.maxBlock_Offset:" + maxBlock_Offset);
                }

                // Positions are counted as block * 4096 + offset, and the reserved range ends
                // insertParams.size() places further. E.g. block 2, offset 4090 and 10 new groups:
                // 8192 + 4090 + 10 = 12292, which gives block 3, offset 4.
                Integer acutalIndex = maxBlockId * 4096 + maxBlock_Offset;
                acutalIndex += insertParams.size();
                int newBlockId = acutalIndex / 4096;
                int newBlockOffset = acutalIndex % 4096;
                // The cache is updated before the index table, both while the lock is held, so the
                // next caller starts after this range.
                dimIndexCache = new DimIndexCache(newBlockId, newBlockOffset);
                instance.put("DimIndexCache", dimIndexCache);
                Object[] infoParam = {newBlockId,newBlockOffset};
                // Runs in its own transaction, so the reserved position is stored apart from the
                // caller's transaction; on failure that transaction is rolled back and the
                // exception rethrown.
                try (TXHandle txHandle = TX.requiresNew()) {
                    try {
                        if (existsRecord) {
                            String updateSql = "UPDATE t_fah_dim_index_info SET fMaxDataBlock = ?, fMaxDataBlockOffset = ? WHERE fid= 1 ";
                            DB.execute(AI, updateSql, infoParam);
                        } else {
                            String insertSql = "INSERT INTO t_fah_dim_index_info (fid,fMaxDataBlock,fMaxDataBlockOffset) VALUES(1,?,?)";
                            DB.execute(AI, insertSql, infoParam);
                        }
                    } catch (Exception e) {
                        txHandle.markRollback();
                        throw e;
                    }
                }
            } finally {
                // Released in finally, and the try-with-resources above then closes the lock.
                lock.unlock();
            }
        }
        // maxBlockId and maxBlock_Offset still hold the position before the reservation, so the
        // loop hands out the reserved slots one by one, starting right after it.
        List<Object[]> infoParams = new LinkedList<>();
        List<Object[]> valuesParams = new LinkedList<>();
        Map<Integer, Map<Long, List<PairTuple<Long, List<Object>>>>> blockIndexParamMap = new LinkedHashMap<>();
        for (Map<String, Object> insertParam : insertParams) {
            // Offsets run from 0 to 4095 inside a block; after 4095 the next group starts at block
            // + 1, offset 0. Continuing the example, block 2 offset 4090 gives 4091 to 4095, then
            // block 3 offsets 0 to 4, ending at the reserved position.
            if (maxBlock_Offset < 4095) {
                maxBlock_Offset++;
            } else {
                maxBlock_Offset = 0;
                maxBlockId++;
            }
            // The info row carries the slot and the (hash, hashfix) pair; the values row carries
            // the block id and the flex values.
            Object[] infoParam = {insertParam.get("fid"), maxBlockId, maxBlock_Offset, insertParam.get("fGrpValHash"), insertParam.get("hashfix")};
            infoParams.add(infoParam);

            List<Object> valuesParam = new LinkedList<>();
            valuesParam.add(insertParam.get("fid"));
            valuesParam.add(insertParam.get("fDimGrpTypeId"));
            valuesParam.add(maxBlockId);
            valuesParam.add(insertParam.get("fDimCnt"));
            valuesParam.add(insertParam.get("fStatus"));
            List<Object> values = (List<Object>) insertParam.get("values");
            for (Object value : values) {
                valuesParam.add(value);
            }
            valuesParams.add(valuesParam.toArray());
            // Groups new rows by block and then by group type, keeping insert order, as input for
            // the per-block index tasks.
            blockIndexParamMap.computeIfAbsent(maxBlockId, k -> new LinkedHashMap<>())
                    .computeIfAbsent((Long) insertParam.get("fDimGrpTypeId"), k -> new LinkedList<>())
                    .add(new PairTuple<>((Long) insertParam.get("fid"), values));
        }
        // Inserts run in the order info, values, line updates, then index building; the temp rows
        // are removed only after all of these.
        if (!infoParams.isEmpty())
            DB.executeBatch(AI, insert_info_sql, infoParams);
        if (!valuesParams.isEmpty())
            DB.executeBatch(AI, insert_values_sql, valuesParams);
        if (!updateParams.isEmpty())
            DB.executeBatch(AI, updateLineGrpIdSql, updateParams);
        this.buildDimGrpIndex(blockIndexParamMap);

        // Deletes only the rows of the successful batches; rows of the transaction's other batches
        // stay for their own activate or deactivate call.
        SqlBuilder delete_sql = new SqlBuilder();
        delete_sql.append("delete from t_fah_dimgrp_values_tmp where fTrans_Id = ? ", new Object[]{trans_id});
        delete_sql.appendIn("and fTrans_Batch_Id", successBatchIds);
        DB.execute(AI, delete_sql);

    }

    /**
     * Picks how to build the per-block index from the system parameter fah.evt.biz.data.test,
     * default "3". "1" runs the tasks one by one in this thread, "2" submits them to the thread
     * pool and waits, and "3" or any other value builds no index.
     */
    private void buildDimGrpIndex(Map<Integer, Map<Long, List<PairTuple<Long, List<Object>>>>> blockIndexParamMap) {
        String testMode = SysParamConfig.get("fah.evt.biz.data.test", "3");
        switch (testMode) {
            case "1": {
                this.buildDimGrpIndexSerially(blockIndexParamMap);
                break;
            }
            case "2": {
                this.buildDimGrpIndexInParallel(blockIndexParamMap);
                break;
            }
            case "3": {
                break;
            }
        }
    }

    /**
     * Runs one DimBlockIndexCreateTask per block in map order; the first failure is wrapped in a
     * RuntimeException and stops the loop.
     */
    private void buildDimGrpIndexSerially(Map<Integer, Map<Long, List<PairTuple<Long, List<Object>>>>> blockIndexParamMap) {
        for (Map.Entry<Integer, Map<Long, List<PairTuple<Long, List<Object>>>>> entry : blockIndexParamMap.entrySet()) {
            DimBlockIndexCreateTask task = new DimBlockIndexCreateTask(entry.getKey(), entry.getValue());
            try {
                task.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Submits one task per block, then waits on each future in submit order; the first failure or
     * interrupt is rethrown as a RuntimeException, and the remaining futures are not awaited.
     */
    private void buildDimGrpIndexInParallel(Map<Integer, Map<Long, List<PairTuple<Long, List<Object>>>>> blockIndexParamMap) {
        List<Future<Boolean>> list = new LinkedList<>();
        for (Map.Entry<Integer, Map<Long, List<PairTuple<Long, List<Object>>>>> entry : blockIndexParamMap.entrySet()) {
            DimBlockIndexCreateTask task = new DimBlockIndexCreateTask(entry.getKey(), entry.getValue());
            // 提交任务到多线程，并行执行
            Future<Boolean> submit = ThreadService.submit(task, TaskType.FEA_EXPORT_TASK_DETAIL);
            list.add(submit);
        }
        for (Future<Boolean> future : list) {
            try {
                // 等待子线程的执行结果
                future.get();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (ExecutionException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Finds rows of the batch that repeat each other: within each hash bucket every pair is
     * compared by group type and values, and equal pairs are gathered into sets. Returns a map
     * from each non-base member to its set's base id, the first element the set yields when
     * iterated; base ids and rows without a twin are absent. E.g. fids 5, 8 and 9 equal in one
     * bucket give one set and two entries pointing at its base.
     */
    private Map<Long, Long> selfDupCheck(Map<Long, List<PairTuple<Long, List<Long>>>> map, Map<Long, Long> typeMap) {
        List<Set<Long>> result = new ArrayList<>(16);
        for (List<PairTuple<Long, List<Long>>> list : map.values()) {
            // Compares each pair once, n*(n-1)/2 checks for a bucket of n rows; rows share a
            // bucket only when their hashes are equal.
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = i + 1; j < list.size(); j++) {
                    if (Objects.equals(typeMap.get(list.get(i).getKey()), typeMap.get(list.get(j).getKey()))
                            && ICommonDataValueUtil.deepEquals(list.get(i).getValue(), list.get(j).getValue())) {
                        addToResult(result, list.get(i).getKey(), list.get(j).getKey());
                    }
                }
            }
        }
        Map<Long, Long> resultMap = new HashMap<>(16);
        for (Set<Long> set : result) {
            Long baseId = set.iterator().next();
            for (Long id : set) {
                if (id != baseId) {
                    resultMap.put(id, baseId);
                }
            }
        }
        return resultMap;
    }

    /**
     * Adds the pair to every set that already contains either key; when no set does, the pair
     * starts a new set. E.g. after {5, 8}, the pair (8, 9) extends it to {5, 8, 9}.
     */
    private void addToResult(List<Set<Long>> result, Long key1, Long key2) {
        // 检查是否已存在集合中包含 key1 或 key2
        boolean alreadyAdded = false;
        for (Set<Long> longs : result) {
            if (longs.contains(key1) || longs.contains(key2)) {
                longs.add(key1);
                longs.add(key2);
                alreadyAdded = true;
            }
        }

        // 如果不存在，则创建新集合并添加
        if (!alreadyAdded) {
            Set<Long> newSet = new HashSet<>(2);
            newSet.add(key1);
            newSet.add(key2);
            result.add(newSet);
        }
    }

    /**
     * For failed batches, points each event line's fDimGrpValId at its temp row id and copies the
     * temp row's status, in one batch update; no group rows are created. Returns early when there
     * are no batch ids.
     */
    public void deactivateDimValTmpData(Long trans_id, List<Object> failBatchIds) {
        if (CollectionUtils.isEmpty(failBatchIds)) return;
        // 更新失败原子事件维值组合字段
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fid,fEvtLineId,fStatus from t_fah_dimgrp_values_tmp ", new Object[0]);
        sqlBuilder.append("where fTrans_Id = ? ", new Object[]{trans_id});
        sqlBuilder.appendIn("and fTrans_Batch_Id ", failBatchIds);
        String updateLineGrpIdSql = "update t_fah_event_line set fDimGrpValId = ?, fBizLineStatus = ? where fEntryId = ?";
        List<Object[]> updateParams = new LinkedList<>();
        try (DataSet dataSet = DB.queryDataSet("activateDimValTmpData", AI, sqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Object[] param = {row.getLong("fid"), row.getString("fStatus"), row.getLong("fEvtLineId")};
                updateParams.add(param);
            }
        }
        if (!updateParams.isEmpty()) {
            DB.executeBatch(AI, updateLineGrpIdSql, updateParams);
        }
    }

    /**
     * Sets the header data status to NO_NEED, SUCCESS or FAIL for the three id lists, each as its
     * own update that is skipped when its list is empty. All three share one modify time and use
     * the current user as modifier.
     */
    public void updateBizDataStatus(List<Object> noNeedEvtIds, List<Object> successEvtIds, List<Object> failedEvtIds) {
        Date modifyTime = new Date();
        long modifier = RequestContext.get().getCurrUserId();
        if (CollectionUtils.isNotEmpty(noNeedEvtIds)) {
            SqlBuilder noNeedSqlBuilder = new SqlBuilder();
            noNeedSqlBuilder.append("update t_fah_event_header set ", new Object[0]);
            noNeedSqlBuilder.append("fbizdatastatus = ?", new Object[]{BizDataStatusEnum.NO_NEED.getCode()});
            noNeedSqlBuilder.append(",fmodifierid = ?", new Object[]{modifier});
            noNeedSqlBuilder.append(",fmodifytime = ?", new Object[]{modifyTime});
            noNeedSqlBuilder.appendIn("where fid", noNeedEvtIds);
            DB.execute(AI, noNeedSqlBuilder);
        }
        if (CollectionUtils.isNotEmpty(successEvtIds)) {
            SqlBuilder successSqlBuilder = new SqlBuilder();
            successSqlBuilder.append("update t_fah_event_header set ", new Object[0]);
            successSqlBuilder.append("fbizdatastatus = ?", new Object[]{BizDataStatusEnum.SUCCESS.getCode()});
            successSqlBuilder.append(",fmodifierid = ?", new Object[]{modifier});
            successSqlBuilder.append(",fmodifytime = ?", new Object[]{modifyTime});
            successSqlBuilder.appendIn("where fid", successEvtIds);
            DB.execute(AI, successSqlBuilder);
        }
        if (CollectionUtils.isNotEmpty(failedEvtIds)) {
            SqlBuilder failedSqlBuilder = new SqlBuilder();
            failedSqlBuilder.append("update t_fah_event_header set ", new Object[0]);
            failedSqlBuilder.append("fbizdatastatus = ?", new Object[]{BizDataStatusEnum.FAIL.getCode()});
            failedSqlBuilder.append(",fmodifierid = ?", new Object[]{modifier});
            failedSqlBuilder.append(",fmodifytime = ?", new Object[]{modifyTime});
            failedSqlBuilder.appendIn("where fid", failedEvtIds);
            DB.execute(AI, failedSqlBuilder);
        }
    }

    /**
     * One stored group found by the hash lookup in activateDimValTmpData: its id, hash, hashfix
     * and flex values, compared against the temp rows that share its hash.
     */
    private static class DupCheckInfo {
        Long fid;
        Long hashCode;
        Integer hashFix;
        List<Long> values;

        public DupCheckInfo(Long fid, Long hashCode, Integer hashFix, List<Long> values) {
            this.fid = fid;
            this.hashCode = hashCode;
            this.hashFix = hashFix;
            this.values = values;
        }

        public Long getFid() {
            return fid;
        }

        public void setFid(Long fid) {
            this.fid = fid;
        }

        public Long getHashCode() {
            return hashCode;
        }

        public void setHashCode(Long hashCode) {
            this.hashCode = hashCode;
        }

        public Integer getHashFix() {
            return hashFix;
        }

        public void setHashFix(Integer hashFix) {
            this.hashFix = hashFix;
        }

        public List<Long> getValues() {
            return values;
        }

        public void setValues(List<Long> values) {
            this.values = values;
        }
    }
}
