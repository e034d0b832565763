/*
 * Pairs a value getter with one slot in a batch-insert parameter row. execute reads a value from
 * one source data row through the getter, passing the field alias information on unchanged. It
 * then writes the result at writeIndex in the buffer's current row.
 */
package kd.fi.v2.fah.models.xla;

import kd.fi.v2.fah.getvaluehandle.IGetValueHandle;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 一个分录字段的取值：取值处理器，及取得的值写入插入参数行的位置
 */
public class AutoSetValueHandle {

    private final IGetValueHandle getValueHandle;

    /**
     * Position among the buffer's writable columns. BaseInsertSqlBuilder's buffer shifts it past
     * the primary-key columns before storing it.
     */
    private final int writeIndex;

    public AutoSetValueHandle(IGetValueHandle getValueHandle, int writeIndex) {
        this.getValueHandle = getValueHandle;
        this.writeIndex = writeIndex;
    }

    public IGetValueHandle getGetValueHandle() {
        return getValueHandle;
    }

    public int getWriteIndex() {
        return writeIndex;
    }

    /**
     * 取该行源数据的值
     */
    public Object getValue(Object[] data, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        return getValueHandle.getValue(data, fieldAliasInfos);
    }

    /**
     * 取该行源数据的值，写入参数缓存当前行的写入位置
     */
    public void execute(Object[] data, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos,
        ISqlParamBuffer sqlParamBuffer) {
        // In BaseInsertSqlBuilder's buffer, the first set on a fresh row creates that row. Running
        // execute for each handle of a line therefore fills one row, and the caller then moves the
        // buffer to the next row.
        sqlParamBuffer.set(writeIndex, getValue(data, fieldAliasInfos));
    }
}
