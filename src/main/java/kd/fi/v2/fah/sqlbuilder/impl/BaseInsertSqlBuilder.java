/*
 * Builds a batched single-table insert. Callers first declare the columns, then write rows through
 * the parameter buffer, then call completeAndPack, and finally take the SQL from buildSqlStatement
 * and the rows from getSqlParams. Each row array is sized to the column count when its first value
 * is written, so every column must be declared before any row is written. The inner buffer and the
 * builder share paramRows, and a row belongs to paramRows from its first write onward.
 */
package kd.fi.v2.fah.sqlbuilder.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntFunction;

import kd.bos.db.DBRoute;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;

/**
 * 单表批量插入的构建器：列与参数行。
 * <p>插入列依次为：主键列(打包时由主键生成器按行生成)、固定位置列(调用方按写入位置 0..n-1 赋值)、常量列(打包时填入常量)。
 * 参数行按这个列顺序存放，所以行中固定位置列的下标 = 主键列数 + 写入位置。</p>
 */
public class BaseInsertSqlBuilder {

    /**
     * 插入所在的数据库路由，为null时由执行方取缺省路由
     */
    private final DBRoute dbRoute;

    private final String tableName;

    /**
     * 主键生成器：参数为需要的主键个数
     */
    private final IntFunction<long[]> pkGenerator;

    /**
     * Key columns take the first positions of each row. Adding one shifts the index of every fixed
     * column.
     */
    private final List<String> pkColumns = new ArrayList<>(1);
    private final List<String> fixPosColumns = new ArrayList<>();
    private final List<String> constantColumns = new ArrayList<>(1);
    private final List<Object> constantValues = new ArrayList<>(1);

    /**
     * 已写入的参数行，含正在写的当前行
     */
    private final List<Object[]> paramRows = new ArrayList<>();

    /**
     * The inner class shares paramRows and the column lists with this builder.
     */
    private final SqlParamBuffer sqlParamBuffer = new SqlParamBuffer();

    public BaseInsertSqlBuilder(DBRoute dbRoute, String tableName) {
        this(dbRoute, tableName, null);
    }

    public BaseInsertSqlBuilder(DBRoute dbRoute, String tableName, IntFunction<long[]> pkGenerator) {
        this.dbRoute = dbRoute;
        this.tableName = tableName;
        this.pkGenerator = pkGenerator;
    }

    public DBRoute getDbRoute() {
        return dbRoute;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * 主键列：值在打包时由主键生成器生成，已有值的行保持原值
     */
    public void addPKColumn(String column) {
        // Its position equals the number of key columns added before it.
        pkColumns.add(column);
    }

    /**
     * 固定位置列：写入位置按添加顺序从0起
     */
    public void addFixPosColumn(String column) {
        // The write index of this column is the count of fixed columns added before it.
        fixPosColumns.add(column);
    }

    /**
     * 常量列：每行都取该值，不从参数缓存写入
     */
    public void addConstantValueColumn(String column, Object value) {
        // Each column name and its value are added to two parallel lists, so index i in one
        // matches index i in the other.
        constantColumns.add(column);
        constantValues.add(value);
    }

    public ISqlParamBuffer getSqlParamBuffer() {
        return sqlParamBuffer;
    }

    /**
     * 参数缓存移到下一行
     */
    public void moveToNextParamRow(ISqlParamBuffer paramBuffer) {
        // Delegates to the buffer passed in, which need not be this builder's own.
        paramBuffer.moveToNextParamRow();
    }

    /**
     * 已写入的行数
     */
    public int getSqlParamRowCnt() {
        return paramRows.size();
    }

    /**
     * 清空全部参数行
     */
    public void clearSqlParamData() {
        paramRows.clear();
        // Also drops the current row, so the next set starts a new row. Without this, writes would
        // go into a row no longer in paramRows.
        sqlParamBuffer.currentRow = null;
    }

    /**
     * 给所有已写入行的同一固定位置列赋相同的值
     */
    public void setColumnValue(int writeIndex, Object value) {
        // Example: with one key column, writeIndex 3 writes row[4] of every row, including the
        // current one.
        int pos = pkColumns.size() + writeIndex;
        for (Object[] row : paramRows) {
            row[pos] = value;
        }
    }

    /**
     * 逐行取出指定列的值
     *
     * @param columnPos 列位置
     * @param isReadPos true：位置是整行中的下标；false：位置是固定位置列的写入位置
     * @return 每行一个数组，元素顺序同 columnPos
     */
    public Iterator<Object[]> selectSqlParamDataRows(int[] columnPos, boolean isReadPos) {
        // Example: with one key column and isReadPos false, columnPos {0, 2} reads row[1] and
        // row[3]. Rows are read lazily as the iterator advances, and each call returns a new
        // array.
        int offset = isReadPos ? 0 : pkColumns.size();
        Iterator<Object[]> rows = paramRows.iterator();
        return new Iterator<Object[]>() {
            @Override
            public boolean hasNext() {
                return rows.hasNext();
            }

            @Override
            public Object[] next() {
                Object[] row = rows.next();
                Object[] values = new Object[columnPos.length];
                for (int i = 0; i < columnPos.length; i++) {
                    values[i] = row[offset + columnPos[i]];
                }
                return values;
            }
        };
    }

    /**
     * 打包：为主键为空的行生成主键，填入常量列
     */
    public void completeAndPack() {
        // No rows, so the generator is never called.
        if (paramRows.isEmpty()) {
            return;
        }
        if (pkGenerator != null) {
            for (int pkPos = 0; pkPos < pkColumns.size(); pkPos++) {
                List<Object[]> noPkRows = new ArrayList<>();
                for (Object[] row : paramRows) {
                    // Rows that already hold a key keep it, so calling completeAndPack again
                    // generates no new keys.
                    if (row[pkPos] == null) {
                        noPkRows.add(row);
                    }
                }
                if (noPkRows.isEmpty()) {
                    continue;
                }
                // Generates keys in one call sized to the rows missing them, then assigns them in
                // row order.
                long[] pks = pkGenerator.apply(noPkRows.size());
                for (int i = 0; i < pks.length; i++) {
                    noPkRows.get(i)[pkPos] = pks[i];
                }
            }
        }
        // Constants come after the key and fixed columns. With one key and five fixed columns,
        // they start at index 6, and every call rewrites them in every row.
        int constantStart = pkColumns.size() + fixPosColumns.size();
        for (Object[] row : paramRows) {
            for (int i = 0; i < constantValues.size(); i++) {
                row[constantStart + i] = constantValues.get(i);
            }
        }
    }

    /**
     * 按批给出参数行，每批至多 batchSize 行
     */
    public Iterator<Collection<Object[]>> getSqlParams(int batchSize) {
        // A batchSize of zero or less is treated as 1. For example, 2500 rows with batchSize 1000
        // give batches of 1000, 1000 and 500.
        int size = Math.max(batchSize, 1);
        List<Collection<Object[]>> batches = new ArrayList<>(paramRows.size() / size + 1);
        for (int from = 0; from < paramRows.size(); from += size) {
            // subList returns views backed by paramRows, so clearing or adding rows before the
            // batches are used breaks them.
            batches.add(paramRows.subList(from, Math.min(from + size, paramRows.size())));
        }
        return batches.iterator();
    }

    /**
     * insert into 表 (主键列, 固定位置列, 常量列) values (?, ...)
     */
    public String buildSqlStatement() {
        // Column order must match the row layout: key, fixed, then constant columns.
        List<String> columns = new ArrayList<>(getColumnCount());
        columns.addAll(pkColumns);
        columns.addAll(fixPosColumns);
        columns.addAll(constantColumns);
        StringBuilder sql = new StringBuilder("insert into ").append(tableName).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append(columns.get(i));
            marks.append('?');
        }
        // Example: table t with key fid and fixed columns a and b gives "insert into t (fid, a, b)
        // values (?, ?, ?)".
        return sql.append(") values (").append(marks).append(')').toString();
    }

    private int getColumnCount() {
        return pkColumns.size() + fixPosColumns.size() + constantColumns.size();
    }

    /**
     * 参数缓存：当前行在第一次写入时加入参数行
     */
    private class SqlParamBuffer implements ISqlParamBuffer {

        /**
         * 当前行，null表示尚未写入
         */
        private Object[] currentRow;

        @Override
        public void set(int index, Object value) {
            if (currentRow == null) {
                // The row length is the column count at the moment of this first write, and the
                // row joins paramRows right away.
                currentRow = new Object[getColumnCount()];
                paramRows.add(currentRow);
            }
            // Skips past the key columns, whose values completeAndPack fills in later.
            currentRow[pkColumns.size() + index] = value;
        }

        @Override
        public Object get(int index) {
            // Before any write to the current row, get returns null instead of failing.
            return currentRow == null ? null : currentRow[pkColumns.size() + index];
        }

        @Override
        public Object[] getCurrentRow() {
            return currentRow;
        }

        @Override
        public void moveToNextParamRow() {
            // Only drops the reference, and the row stays in paramRows. Calling this twice without
            // writing in between adds no empty row.
            currentRow = null;
        }
    }
}
