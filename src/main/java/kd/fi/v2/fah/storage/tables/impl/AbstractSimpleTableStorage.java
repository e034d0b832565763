/*
 * Base for fixed-width row tables: the column count is fixed at construction, and subclasses store
 * rows and keep rowCnt equal to the number of rows added.
 */
package kd.fi.v2.fah.storage.tables.impl;

import java.io.Serializable;

/**
 * 列数固定的简单数据表：按行读取，每行为按列顺序的值数组
 */
public abstract class AbstractSimpleTableStorage implements Iterable<Object[]>, Serializable {

    private static final long serialVersionUID = 1L;

    protected final int columnCnt;

    /**
     * Only subclasses change this, once per accepted row in addRow; size and isEmpty read it.
     */
    protected int rowCnt;

    protected AbstractSimpleTableStorage(int columnCnt) {
        this.columnCnt = columnCnt;
    }

    /**
     * 追加一行，值的个数须与列数一致
     */
    public abstract void addRow(Object... rowValues);

    public int size() {
        return rowCnt;
    }

    public boolean isEmpty() {
        return rowCnt == 0;
    }
}
