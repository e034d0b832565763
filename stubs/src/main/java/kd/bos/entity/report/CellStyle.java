// Stands in for the host platform's class: how one cell of a grid is drawn (the field's column on a row).
package kd.bos.entity.report;

import java.io.Serializable;

public class CellStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldKey;
    private int row;
    private String foreColor;

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }
}
