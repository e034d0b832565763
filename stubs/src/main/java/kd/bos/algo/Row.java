// Stands in for the host platform's class: one row of a DataSet, read by column label (any case) or position.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class Row {

    private final Map<String, Integer> labels;
    private final Object[] values;

    Row(Map<String, Integer> labels, Object[] values) {
        this.labels = labels;
        this.values = values;
    }

    public Object get(String label) {
        Integer index = labels.get(label.toLowerCase());
        if (index == null) {
            throw new IllegalArgumentException("No column " + label + " in " + labels.keySet());
        }
        return values[index];
    }

    public Object get(int index) {
        return values[index];
    }

    public String getString(String label) {
        return text(get(label));
    }

    public String getString(int index) {
        return text(get(index));
    }

    public Long getLong(String label) {
        return toLong(get(label));
    }

    public Long getLong(int index) {
        return toLong(get(index));
    }

    public Integer getInteger(String label) {
        Object value = get(label);
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
    }

    public BigDecimal getBigDecimal(String label) {
        Object value = get(label);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(value.toString().trim());
    }

    public Date getDate(String label) {
        return (Date) get(label);
    }

    public Boolean getBoolean(String label) {
        Object value = get(label);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value.toString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    private static Long toLong(Object value) {
        if (value == null || value instanceof Long) {
            return (Long) value;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(values);
    }
}
