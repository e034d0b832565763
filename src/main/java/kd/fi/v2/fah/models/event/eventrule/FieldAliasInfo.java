/*
 * Describes one selected field. Its identifier is the storage key, and its alias names the result
 * column. The query path and the read and write positions are filled in after construction.
 * EventRuleLineGroup joins each path with its alias to build its select list.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 取数字段在查询中的别名：字段标识(键)、查询用的字段路径、别名，以及在行数组中的读写位置
 */
public class FieldAliasInfo implements IDataItemKey<String>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 字段标识，取值配置按它查找别名
     */
    private final String number;

    /**
     * 查询结果中的列名
     */
    private final String alias;

    /**
     * 查询用的字段路径
     */
    private String queryFieldNumber;

    /**
     * The read and write positions default to 0 until they are set, so an unset entry points at
     * the first slot of the row array.
     */
    private int readPos;

    private int writePos;

    public FieldAliasInfo(String number, String alias) {
        this.number = number;
        this.alias = alias;
    }

    @Override
    public String getItemKey() {
        return number;
    }

    public String getNumber() {
        return number;
    }

    public String getAlias() {
        return alias;
    }

    public String getQueryFieldNumber() {
        return queryFieldNumber;
    }

    public void setQueryFieldNumber(String queryFieldNumber) {
        this.queryFieldNumber = queryFieldNumber;
    }

    public int getReadPos() {
        return readPos;
    }

    public void setReadPos(int readPos) {
        this.readPos = readPos;
    }

    public int getWritePos() {
        return writePos;
    }

    public void setWritePos(int writePos) {
        this.writePos = writePos;
    }
}
