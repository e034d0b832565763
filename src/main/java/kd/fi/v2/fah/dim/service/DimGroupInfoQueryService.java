/*
 * Finds the dimension-value combination ids that match a query batch. queryDimGroupIdSet reads the
 * required hit count, then gathers candidate value ids per dimension type. They come from the id
 * table and, through left joins, from the text, amount and date registration tables. For each
 * combination type without a custom group, it maps dimension types to flex columns and counts how
 * many dimensions each combination matches. Combinations whose count equals the required count are
 * returned.
 */
package kd.fi.v2.fah.dim.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import static kd.fi.v2.fah.constant.FAHCommonConstant.AI;

/**
 * 按查询批次查找维值组合：批次的查询参数写在 t_fah_dim_query_id/txt/amt/dt 中(每行一个维度类型的一个可选值)，
 * 文本、金额、日期值先换成登记表中的维值id；一个维值组合须在 t_fah_dim_query_batch.fquerydimcnt 个维度上都命中。
 */
public class DimGroupInfoQueryService {

    private static final String QUERY_DIM_CNT_SQL = "select fquerydimcnt from t_fah_dim_query_batch where fbatchid = ?";
    private static final String QUERY_ID_PARAM_SQL = "select fdimtype, fdimvalue from t_fah_dim_query_id where fbatchid = ?";
    /**
     * 文本、金额、日期查询值按 维度类型+值 对应到登记表的维值id
     */
    private static final String QUERY_REG_PARAM_SQL = "select q.fdimtype, r.fid from %s q "
            + "left join %s r on r.fbizdimtypeid = q.fdimtype and r.fdimvalue = q.fdimvalue where q.fbatchid = ?";
    private static final String[][] REG_PARAM_TABLES = {
            {"t_fah_dim_query_txt", DimValueSaveService.TB_TXT_REG},
            {"t_fah_dim_query_amt", DimValueSaveService.TB_AMT_REG},
            {"t_fah_dim_query_dt", DimValueSaveService.TB_DT_REG}};
    private static final String QUERY_GRP_TYPE_SQL =
            "select fid, fbizdimtypeid from t_fah_dimgrp_type_en where fcustgrpid = 0 order by fid, fseq";

    public Set<Long> queryDimGroupIdSet(long batchId) {
        Set<Long> result = new HashSet<>();
        int dimCnt;
        try (DataSet dataSet = DB.queryDataSet("queryDimGroupIdSet", AI, QUERY_DIM_CNT_SQL, new Object[]{batchId})) {
            // An unknown batch yields an empty set.
            if (!dataSet.hasNext()) {
                return result;
            }
            dimCnt = dataSet.next().getInteger("fquerydimcnt");
        }
        // 维度类型id -> 可选的维值id；查询值未登记过的维度类型保留空集合，因而不会有组合命中
        Map<Long, Set<Long>> dimValueMap = new LinkedHashMap<>();
        try (DataSet dataSet = DB.queryDataSet("queryDimGroupIdSet", AI, QUERY_ID_PARAM_SQL, new Object[]{batchId})) {
            for (Row row : dataSet) {
                dimValueMap.computeIfAbsent(row.getLong("fdimtype"), k -> new HashSet<>()).add(row.getLong("fdimvalue"));
            }
        }
        for (String[] tables : REG_PARAM_TABLES) {
            String sql = String.format(QUERY_REG_PARAM_SQL, tables[0], tables[1]);
            try (DataSet dataSet = DB.queryDataSet("queryDimGroupIdSet", AI, sql, new Object[]{batchId})) {
                for (Row row : dataSet) {
                    // A null fid comes from the left join when the query value is missing from the
                    // registration table.
                    Set<Long> values = dimValueMap.computeIfAbsent(row.getLong("fdimtype"), k -> new HashSet<>());
                    if (row.get("fid") != null) {
                        values.add(row.getLong("fid"));
                    }
                }
            }
        }
        // If fewer dimension types were queried than the required count, no combination can reach
        // it. For example, fquerydimcnt 3 with parameters on only 2 types returns an empty set.
        if (dimCnt <= 0 || dimValueMap.size() < dimCnt) {
            return result;
        }
        // 组合类型id -> (维度类型id -> 维值列号)，列号为该维度在组合类型中按序号排列的位置
        Map<Long, Map<Long, Integer>> grpTypeColumns = new LinkedHashMap<>();
        try (DataSet dataSet = DB.queryDataSet("queryDimGroupIdSet", AI, QUERY_GRP_TYPE_SQL)) {
            for (Row row : dataSet) {
                Map<Long, Integer> columns = grpTypeColumns.computeIfAbsent(row.getLong("fid"), k -> new HashMap<>());
                // Rows come ordered by fid, then fseq, so columns.size() + 1 numbers a type's
                // dimensions 1, 2, 3 in sequence. A type with dimensions A, B, C maps C to column
                // 3.
                columns.put(row.getLong("fbizdimtypeid"), columns.size() + 1);
            }
        }
        for (Map.Entry<Long, Map<Long, Integer>> grpType : grpTypeColumns.entrySet()) {
            Map<Long, Integer> columns = grpType.getValue();
            // 每个维值组合命中的维度数
            Map<Long, Integer> hitCnt = new HashMap<>();
            for (Map.Entry<Long, Set<Long>> dimValues : dimValueMap.entrySet()) {
                Integer column = columns.get(dimValues.getKey());
                // A dimension type missing from this combination type, or one with no registered
                // values, adds no hits for this combination type.
                if (column == null || dimValues.getValue().isEmpty()) {
                    continue;
                }
                SqlBuilder sql = new SqlBuilder();
                sql.append("select fid from t_fah_dimgrp_values where fdimgrptypeid = ?", grpType.getKey());
                // The column name is the flex-field prefix plus the column number, and the IN list
                // holds the candidate ids. For example, column 2 with values {11, 12} selects
                // combinations whose second dimension column is 11 or 12.
                sql.appendIn("and " + DimValueSaveService.FLEX_FIELD_PREFIX + column, new ArrayList<>(dimValues.getValue()));
                try (DataSet dataSet = DB.queryDataSet("queryDimGroupIdSet", AI, sql)) {
                    for (Row row : dataSet) {
                        // Each dimension query adds 1 for every fid it returns.
                        hitCnt.merge(row.getLong("fid"), 1, Integer::sum);
                    }
                }
            }
            for (Map.Entry<Long, Integer> hit : hitCnt.entrySet()) {
                // A combination is kept only when its count equals dimCnt. With dimCnt 2, one that
                // matches both queried dimensions is kept, and one that matches only one is
                // dropped.
                if (hit.getValue() == dimCnt) {
                    result.add(hit.getKey());
                }
            }
        }
        return result;
    }
}
