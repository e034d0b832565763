/*
 * Immutable description of one column in a business-dimension data row. BizDataSimpleTableMeta
 * creates these objects. Because getItemKey returns the read position, the column storage keys
 * each column by its index in the row.
 */
package kd.fi.v2.fah.meta;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 业务维度数据表的列：读取位置为该列在数据行中的下标，写入位置为该列在目标表中的位置
 * (弹性列写入 fIDValue[写入位置+1])；按读取位置作为键
 */
public class BizDataColumnMeta implements IDataItemKey<Integer>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * FixedColumn marks the four leading columns, and FlexColumn marks the dimension columns.
     */
    private final IAddSqlColumn.ColumnGrpType columnGrpType;

    /**
     * 维度类型id(ai_asstacttype)，固定列为0
     */
    private final long dimTypeId;

    /**
     * 维度类型的全局序号，决定组合哈希中各维度的先后
     */
    private final int dimTypeGlobalIndex;

    /**
     * Null for fixed columns, which also carry dimension type id 0 and global index -1.
     */
    private final DataValueTypeEnum dataType;

    /**
     * For example, the first flex column has read position 4 and write position 0, so it is
     * written to fIDValue1.
     */
    private final int readPos;

    private final int writePos;

    public BizDataColumnMeta(IAddSqlColumn.ColumnGrpType columnGrpType, long dimTypeId, int dimTypeGlobalIndex,
                             DataValueTypeEnum dataType, int readPos, int writePos) {
        this.columnGrpType = columnGrpType;
        this.dimTypeId = dimTypeId;
        this.dimTypeGlobalIndex = dimTypeGlobalIndex;
        this.dataType = dataType;
        this.readPos = readPos;
        this.writePos = writePos;
    }

    public IAddSqlColumn.ColumnGrpType getColumnGrpType() {
        return columnGrpType;
    }

    public long getDimTypeId() {
        return dimTypeId;
    }

    public int getDimTypeGlobalIndex() {
        return dimTypeGlobalIndex;
    }

    public DataValueTypeEnum getDataType() {
        return dataType;
    }

    public int getReadPos() {
        return readPos;
    }

    public int getWritePos() {
        return writePos;
    }

    @Override
    public Integer getItemKey() {
        return readPos;
    }
}
