/*
 * Inserts inverted index rows for one data block. call walks every combination type, every
 * combination and every dimension position, collects one parameter row per non-empty value, and
 * runs them as a single batch insert. It returns true once the batch has run.
 */
package kd.fi.v2.fah.dim.db.task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kd.bos.db.DB;
import kd.fi.bd.model.common.PairTuple;
import static kd.fi.v2.fah.constant.FAHCommonConstant.AI;

/**
 * 为一个数据块中新增的维值组合建立倒排索引：每个非空维值一行
 * (数据块, 组合类型, 维度位置, 维值id) -> 维值组合id，写入 t_fah_dimgrp_index
 */
public class DimBlockIndexCreateTask implements Callable<Boolean> {

    private static final String INSERT_INDEX_SQL =
            "insert into t_fah_dimgrp_index (fdatablockid, fdimgrptypeid, fdimpos, fidvalue, fgrpvalid) values (?,?,?,?,?)";

    private final Integer blockId;

    /**
     * 组合类型id -> 本块中该类型的 (维值组合id, 按位置的维值id)
     */
    private final Map<Long, List<PairTuple<Long, List<Object>>>> grpTypeRows;

    public DimBlockIndexCreateTask(Integer blockId, Map<Long, List<PairTuple<Long, List<Object>>>> grpTypeRows) {
        this.blockId = blockId;
        this.grpTypeRows = grpTypeRows;
    }

    @Override
    public Boolean call() {
        List<Object[]> params = new ArrayList<>();
        for (Map.Entry<Long, List<PairTuple<Long, List<Object>>>> entry : grpTypeRows.entrySet()) {
            for (PairTuple<Long, List<Object>> row : entry.getValue()) {
                List<Object> values = row.getValue();
                for (int i = 0; i < values.size(); i++) {
                    Object value = values.get(i);
                    // 0为空维值，不建索引
                    if (value instanceof Number && ((Number) value).longValue() != 0L) {
                        // Positions are 1-based. For values [5, 0, 7] of combination 900, rows
                        // (position 1, id 5) and (position 3, id 7) are written, each with
                        // fgrpvalid 900.
                        params.add(new Object[]{blockId, entry.getKey(), i + 1, ((Number) value).longValue(), row.getKey()});
                    }
                }
            }
        }
        DB.executeBatch(AI, INSERT_INDEX_SQL, params);
        return Boolean.TRUE;
    }
}
