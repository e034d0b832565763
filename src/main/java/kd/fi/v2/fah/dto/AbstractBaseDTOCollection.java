/*
 * Buffers rows of insert parameters for one DTO type and turns them into a single parameterized
 * insert statement plus batches of parameter rows. Subclasses supply the column metadata and the
 * table and entity names. Callers must call moveToNextParamRow before any set, because the get and
 * set helpers work on currentRow, which is null until that first call. Each row array is sized by
 * the column count, while the statement has one placeholder per property name, so a row fits the
 * statement only when the two agree.
 */
package kd.fi.v2.fah.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * 多行参数缓存: 每行按 DTO 元数据的列顺序存放值, moveToNextParamRow 新起一行, 之后的 set 写入该行
 */
public abstract class AbstractBaseDTOCollection {

    protected final List<Object[]> paramRows;
    /**
     * Row that the get and set helpers work on. It is the same array already held in paramRows, so
     * values written after moveToNextParamRow still land in the buffered row.
     */
    protected Object[] currentRow;

    public AbstractBaseDTOCollection() {
        this(16);
    }

    public AbstractBaseDTOCollection(int initialCapacity) {
        // The capacity is clamped to at least 1, so zero or a negative value does not make
        // ArrayList throw.
        paramRows = new ArrayList<>(Math.max(initialCapacity, 1));
    }

    protected abstract SimpleBaseDTOMeta getDtoMeta();

    public abstract String getTableName();

    public abstract String getEntityName();

    public void moveToNextParamRow() {
        // Each call appends a new array of nulls, and any column not set afterwards stays null in
        // that row.
        currentRow = new Object[getDtoMeta().getColumnCount()];
        paramRows.add(currentRow);
    }

    @SuppressWarnings("unchecked")
    protected <T> T _getParamBufferColumnValue(int columnIdx) {
        return (T) currentRow[columnIdx];
    }

    protected void _setParamBufferColumnValue(int columnIdx, Object value) {
        currentRow[columnIdx] = value;
    }

    /**
     * insert into 表 (f+属性, ...) values (?, ...)
     */
    public String buildSqlStatement() {
        String[] props = getDtoMeta().getPropNames();
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < props.length; i++) {
            if (i > 0) {
                cols.append(", ");
                marks.append(", ");
            }
            // Example: prop names {"name", "amount"} on table T give "insert into T (fname,
            // famount) values (?, ?)".
            cols.append('f').append(props[i]);
            marks.append('?');
        }
        return "insert into " + getTableName() + " (" + cols + ") values (" + marks + ")";
    }

    /**
     * 按 batchSize 分批给出参数行
     */
    public Iterator<List<Object[]>> getSqlParams(int batchSize) {
        // The batch size is clamped to at least 1. Example: 5 rows with batchSize 2 give batches
        // [0,2), [2,4) and [4,5); with no rows the iterator is empty.
        int size = Math.max(batchSize, 1);
        List<List<Object[]>> batches = new ArrayList<>();
        for (int from = 0; from < paramRows.size(); from += size) {
            // The batches are subList views of paramRows, not copies, so adding rows before the
            // batches are read makes those views unusable.
            batches.add(paramRows.subList(from, Math.min(from + size, paramRows.size())));
        }
        return Collections.unmodifiableList(batches).iterator();
    }
}
