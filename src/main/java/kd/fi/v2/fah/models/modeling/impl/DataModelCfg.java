/*
 * Describes one version of an extended data model: its identity, its version and its field groups,
 * keyed by long group code. get(groupNumber) finds a group, and DataModelFieldCollection.get then
 * finds a field inside it, so reaching a field takes two lookups.
 */
package kd.fi.v2.fah.models.modeling.impl;

import java.io.Serializable;

import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 扩展数据模型配置：模型的基本信息及其字段分组
 */
public class DataModelCfg implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    /**
     * 主数据id，同一模型的各版本相同
     */
    protected Long masterId;

    protected String number;

    protected String name;

    /**
     * This is a boxed Integer, so an unset version is null.
     */
    protected Integer version;

    /**
     * 字段分组，按分组编码(长编码)存取
     */
    protected BaseMutableArrayMapStorage<String, DataModelFieldCollection> collections;

    /**
     * 按分组编码(长编码)获取字段分组，未找到或无分组时返回null
     */
    public DataModelFieldCollection get(String groupNumber) {
        // collections starts as null and is only set by setCollections. The null check therefore
        // covers a model that has no groups.
        return collections == null ? null : collections.get(groupNumber);
    }

    public Long getId() {
        return id;
    }

    public Long getMasterId() {
        return masterId;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public Integer getVersion() {
        return version;
    }

    public BaseMutableArrayMapStorage<String, DataModelFieldCollection> getCollections() {
        return collections;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setCollections(BaseMutableArrayMapStorage<String, DataModelFieldCollection> collections) {
        this.collections = collections;
    }
}
