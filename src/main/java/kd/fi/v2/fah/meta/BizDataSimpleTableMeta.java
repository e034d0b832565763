/*
 * Builds the column layout of one dimension-group type's data table. The constructor adds the four
 * fixed columns at positions 0 to 3, and each addFlexColumn call appends one dimension column
 * after them. getColumnMetas returns the same storage object, so callers see columns as they are
 * added.
 */
package kd.fi.v2.fah.meta;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 一个维度组合类型在一次事务中的业务维度数据表结构。
 * 每行先是四个固定列(事件行id、状态、错误信息、批次id)，其后依次为各维度的弹性列。
 */
public class BizDataSimpleTableMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int evtLineIdFieldIndex = 0;
    public static final int statusFieldIndex = 1;
    public static final int errMsgFieldIndex = 2;
    public static final int batchIdFieldIndex = 3;
    /**
     * Must match the four FieldIndex constants above, which are the read and write positions of
     * the fixed columns.
     */
    private static final int FIXED_COLUMN_CNT = 4;

    private final long transId;

    private final long dimGrpTypeId;

    private final BaseMutableArrayMapStorage<Integer, BizDataColumnMeta> columnMetas = new BaseMutableArrayMapStorage<>();

    /**
     * Count of flex columns added so far, which is also the next write position.
     */
    private int flexColumnCnt;

    public BizDataSimpleTableMeta(long transId, long dimGrpTypeId) {
        this.transId = transId;
        this.dimGrpTypeId = dimGrpTypeId;
        for (int i = 0; i < FIXED_COLUMN_CNT; i++) {
            columnMetas.add(new BizDataColumnMeta(IAddSqlColumn.ColumnGrpType.FixedColumn, 0L, -1, null, i, i));
        }
    }

    /**
     * 追加一个维度的弹性列：读取位置紧随前面各列，写入位置为第几个弹性列(从0起)
     */
    public BizDataColumnMeta addFlexColumn(long dimTypeId, int dimTypeGlobalIndex, DataValueTypeEnum dataType) {
        // For example, with two flex columns already added, the next one gets read position 6 and
        // write position 2. Flex column order follows call order.
        BizDataColumnMeta columnMeta = new BizDataColumnMeta(IAddSqlColumn.ColumnGrpType.FlexColumn, dimTypeId,
                dimTypeGlobalIndex, dataType, FIXED_COLUMN_CNT + flexColumnCnt, flexColumnCnt);
        flexColumnCnt++;
        columnMetas.add(columnMeta);
        return columnMeta;
    }

    public long getTransId() {
        return transId;
    }

    public long getDimGrpTypeId() {
        return dimGrpTypeId;
    }

    public BaseMutableArrayMapStorage<Integer, BizDataColumnMeta> getColumnMetas() {
        return columnMetas;
    }
}
