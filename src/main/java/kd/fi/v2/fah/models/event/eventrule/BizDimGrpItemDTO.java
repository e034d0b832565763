/*
 * Describes one dimension type inside a business dimension group. The identity values (id, number,
 * name, data type and measure flag) are fixed at construction. Position, global index, alias,
 * inner id and referenced entity are set afterwards. getItemKey returns the dimension type id, the
 * key under which a group's item store holds this item.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 业务维度组合中的一个维度(维度类型)，以维度类型id为键
 */
public class BizDimGrpItemDTO implements IDataItemKey<Long>, Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final String number;
    private final String name;
    private final DataValueTypeEnum dataType;
    /**
     * 是否数据度量类维度
     */
    private final boolean isMeasure;
    /**
     * 维度类型的全局序号
     */
    private int index;
    /**
     * 在组合中的位置，从0起
     */
    private int seq;
    private String alias;
    private long dimInnerId;
    /**
     * 基础资料维度为所引用的实体，辅助资料维度为辅助资料分组
     */
    private String refEntityNum;

    /**
     * index, seq, alias, dimInnerId and refEntityNum stay 0 or null until their setters run, so a
     * seq of 0 cannot be told apart from an unset one.
     */
    public BizDimGrpItemDTO(long id, String number, String name, DataValueTypeEnum dataType, boolean isMeasure) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.dataType = dataType;
        this.isMeasure = isMeasure;
    }

    @Override
    public Long getItemKey() {
        return id;
    }

    public DataValueTypeEnum getDataType() {
        return dataType;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSeq() {
        return seq;
    }

    /**
     * BizDimTypeCustomCfgDTO indexes its enabled and required flags by this same zero-based
     * position, so an item with seq 2 reads bit 2 of those sets.
     */
    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getDimInnerId() {
        return dimInnerId;
    }

    public void setDimInnerId(long dimInnerId) {
        this.dimInnerId = dimInnerId;
    }

    public String getRefEntityNum() {
        return refEntityNum;
    }

    public void setRefEntityNum(String refEntityNum) {
        this.refEntityNum = refEntityNum;
    }
}
