// Stands in for the host platform's class: a field of a list's filter panel, by its property path.
package kd.bos.filter;

public class FilterColumn {

    private final String fieldName;
    private Object defaultValue;

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * A value the column filters by until the user sets one.
     */
    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
