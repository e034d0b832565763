/*
 * Stores a table as one ArrayList per column, so column i of row r is columns[i].get(r). addRow
 * spreads a row across the columns, setColumn overwrites one column in place, and the iterator
 * rebuilds rows on demand.
 */
package kd.fi.v2.fah.storage.tables.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * 按列存放的简单数据表：可整列读取和替换；按行迭代时每次组装出一个新的行数组
 */
public class SimpleTableColStorage extends AbstractSimpleTableStorage {

    private static final long serialVersionUID = 1L;

    private final List<Object>[] columns;

    @SuppressWarnings("unchecked")
    public SimpleTableColStorage(int columnCnt) {
        super(columnCnt);
        // Java cannot create an array of the generic List type, so a raw array is made and every
        // slot is filled with its own list.
        this.columns = new List[columnCnt];
        for (int i = 0; i < columnCnt; i++) {
            columns[i] = new ArrayList<>();
        }
    }

    @Override
    public void addRow(Object... rowValues) {
        // The width is checked before any column is touched, so a rejected row leaves every column
        // the same length.
        if (rowValues.length != columnCnt) {
            throw new IllegalArgumentException("row has " + rowValues.length + " values, table has " + columnCnt + " columns");
        }
        for (int i = 0; i < columnCnt; i++) {
            columns[i].add(rowValues[i]);
        }
        // The count is raised only after every column has its value, so rowCnt matches the length
        // of each list.
        rowCnt++;
    }

    /**
     * 某列各行的值，按行顺序
     */
    public Object[] getColumnValues(int colIndex) {
        // ArrayList.toArray returns a new array, so changing the result does not change the table.
        return columns[colIndex].toArray();
    }

    /**
     * 以新值替换整列，值的个数须与行数一致
     */
    public void setColumn(int colIndex, Object[] values) {
        // A column must cover exactly the existing rows. For example, with 3 rows, a 2-value array
        // is rejected before any cell is set.
        if (values.length != rowCnt) {
            throw new IllegalArgumentException("column has " + values.length + " values, table has " + rowCnt + " rows");
        }
        List<Object> column = columns[colIndex];
        for (int i = 0; i < rowCnt; i++) {
            // set replaces existing cells, so list lengths and rowCnt stay the same.
            column.set(i, values[i]);
        }
    }

    @Override
    public Iterator<Object[]> iterator() {
        return new Iterator<Object[]>() {
            private int row;

            @Override
            public boolean hasNext() {
                // rowCnt is read on each call, so rows added during iteration are visited too.
                return row < rowCnt;
            }

            @Override
            public Object[] next() {
                if (row >= rowCnt) {
                    throw new NoSuchElementException();
                }
                // Each row gets a new array, so a caller may keep or change it without affecting
                // the stored columns.
                Object[] values = new Object[columnCnt];
                for (int i = 0; i < columnCnt; i++) {
                    values[i] = columns[i].get(row);
                }
                row++;
                return values;
            }
        };
    }
}
