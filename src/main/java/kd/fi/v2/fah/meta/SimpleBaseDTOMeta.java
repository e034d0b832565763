/*
 * Holds a table name with property names and types matched by array index.
 */
package kd.fi.v2.fah.meta;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;

/**
 * DTO 的表名与属性列(名称和类型按位置配对)
 */
public class SimpleBaseDTOMeta {

    protected final String tableName;
    protected final String[] propNames;
    protected final DataValueTypeEnum[] propTypes;

    /**
     * The arrays are kept as given, not copied, so later changes to them show through
     * getPropNames.
     */
    protected SimpleBaseDTOMeta(String tableName, String[] propNames, DataValueTypeEnum[] propTypes) {
        this.tableName = tableName;
        this.propNames = propNames;
        this.propTypes = propTypes;
    }

    public static SimpleBaseDTOMeta buildSimpleBaseDTOMeta(String tableName, String[] propNames, DataValueTypeEnum[] propTypes) {
        return new SimpleBaseDTOMeta(tableName, propNames, propTypes);
    }

    public String[] getPropNames() {
        return propNames;
    }

    /**
     * Counted from the names alone; the length of the types array is not checked against it.
     */
    public int getColumnCount() {
        return propNames.length;
    }
}
