// Stands in for the host platform's class: the rows of a query, read once from the front (or iterated).
package kd.bos.algo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class DataSet implements Iterator<Row>, Iterable<Row>, AutoCloseable {

    private final Map<String, Integer> labels;
    private final List<Row> rows;
    private int position;

    public DataSet(List<String> columnLabels, List<Object[]> rowValues) {
        labels = new LinkedHashMap<>();
        for (int i = 0; i < columnLabels.size(); i++) {
            labels.putIfAbsent(columnLabels.get(i).toLowerCase(), i);
        }
        rows = new ArrayList<>(rowValues.size());
        for (Object[] values : rowValues) {
            rows.add(new Row(labels, values));
        }
    }

    private DataSet(Map<String, Integer> labels, List<Row> rows) {
        this.labels = labels;
        this.rows = rows;
    }

    /**
     * Reads a whole JDBC result set.
     */
    public static DataSet of(ResultSet resultSet) throws SQLException {
        ResultSetMetaData meta = resultSet.getMetaData();
        int count = meta.getColumnCount();
        List<String> columnLabels = new ArrayList<>(count);
        for (int i = 1; i <= count; i++) {
            columnLabels.add(meta.getColumnLabel(i));
        }
        List<Object[]> values = new ArrayList<>();
        while (resultSet.next()) {
            Object[] row = new Object[count];
            for (int i = 0; i < count; i++) {
                Object value = resultSet.getObject(i + 1);
                row[i] = value instanceof java.sql.Timestamp ? new java.util.Date(((java.sql.Timestamp) value).getTime()) : value;
            }
            values.add(row);
        }
        return new DataSet(columnLabels, values);
    }

    @Override
    public boolean hasNext() {
        return position < rows.size();
    }

    @Override
    public Row next() {
        return rows.get(position++);
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    public boolean isEmpty() {
        return rows.size() <= position;
    }

    /**
     * A second DataSet over the rows not read yet.
     */
    public DataSet copy() {
        return new DataSet(labels, new ArrayList<>(rows.subList(position, rows.size())));
    }

    /**
     * The rows not read yet, each distinct row once.
     */
    public DataSet distinct() {
        Map<String, Row> distinct = new LinkedHashMap<>();
        for (Row row : rows.subList(position, rows.size())) {
            distinct.putIfAbsent(row.toString(), row);
        }
        return new DataSet(labels, new ArrayList<>(distinct.values()));
    }

    /**
     * A DataSet over at most length of the rows not read yet, skipping the first start of them.
     */
    public DataSet limit(int start, int length) {
        int from = Math.min(position + Math.max(start, 0), rows.size());
        int to = Math.min(from + Math.max(length, 0), rows.size());
        return new DataSet(labels, new ArrayList<>(rows.subList(from, to)));
    }

    public List<String> getColumnLabels() {
        return new ArrayList<>(new LinkedHashSet<>(labels.keySet()));
    }

    @Override
    public void close() {
        position = rows.size();
    }
}
