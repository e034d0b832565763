/*
 * Describes one field group of a data model and its fields, keyed by field code. The group is
 * itself keyed by its long code, so DataModelCfg stores groups by that code. parentId, groupLevel
 * and groupSeq place the group in the group tree.
 */
package kd.fi.v2.fah.models.modeling.impl;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 数据模型的字段分组：分组信息及其字段
 */
public class DataModelFieldCollection implements IDataItemKey<String>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 分组长编码，上下级之间以'|'分隔
     */
    protected String number;

    protected String name;

    /**
     * 上级分组id，顶级分组为0
     */
    protected long parentId;

    /**
     * 分组层级，顶级分组为0
     */
    protected int groupLevel;

    /**
     * 分组在同级中的序号
     */
    protected int groupSeq;

    protected DefaultDataFieldGroupEnum groupType;

    /**
     * 分组下的字段，按字段编码存取
     */
    protected BaseMutableArrayMapStorage<String, DataModelFieldCfg> collections;

    /**
     * 按字段编码获取字段，未找到或无字段时返回null
     */
    public DataModelFieldCfg get(String fieldNumber) {
        // collections starts as null, so the null check lets a group with no fields still answer
        // lookups. For example, get("amount") on such a group returns null.
        return collections == null ? null : collections.get(fieldNumber);
    }

    /**
     * 分组按长编码存取
     */
    @Override
    public String getItemKey() {
        return number;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public int getGroupSeq() {
        return groupSeq;
    }

    public DefaultDataFieldGroupEnum getGroupType() {
        return groupType;
    }

    public BaseMutableArrayMapStorage<String, DataModelFieldCfg> getCollections() {
        return collections;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public void setGroupSeq(int groupSeq) {
        this.groupSeq = groupSeq;
    }

    public void setGroupType(DefaultDataFieldGroupEnum groupType) {
        this.groupType = groupType;
    }

    public void setCollections(BaseMutableArrayMapStorage<String, DataModelFieldCfg> collections) {
        this.collections = collections;
    }
}
