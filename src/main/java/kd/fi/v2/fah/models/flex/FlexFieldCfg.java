/*
 * Describes one flex field, keyed by its code, with its order within the group and the database
 * column that holds its values. MappingMetaCache builds one of these for each mapping input
 * parameter. It sets seq starting from 0 and sets the column to ftxtattr followed by seq plus 1.
 */
package kd.fi.v2.fah.models.flex;

import java.io.Serializable;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 弹性域字段配置：字段编码、名称、顺序，及其引用字段和数据库列
 */
public class FlexFieldCfg implements IDataItemKey<String>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Protected fields can be reached from subclasses and from the package. Only seq and
     * dbFieldNum have getters.
     */
    protected Long id;

    /**
     * 字段编码
     */
    protected String number;

    protected String name;

    /**
     * 字段在分组中的顺序
     */
    protected int seq;

    /**
     * 引用的字段编码
     */
    protected String refFieldNum;

    /**
     * 数据库列名，如 ftxtattr1
     */
    protected String dbFieldNum;

    public FlexFieldCfg(Long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    /**
     * 字段按编码存取
     */
    @Override
    public String getItemKey() {
        return number;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setRefFieldNum(String refFieldNum) {
        this.refFieldNum = refFieldNum;
    }

    public String getDbFieldNum() {
        return dbFieldNum;
    }

    public void setDbFieldNum(String dbFieldNum) {
        this.dbFieldNum = dbFieldNum;
    }
}
