/*
 * Describes one field of a data model: its code, name and position, its value type, and optional
 * references to a base data entity or an assist data category. It also carries an interface field
 * code, whether the field is required and under what condition, and extra properties keyed by
 * property code. The field is itself a keyed item, so a field group stores and finds it by its
 * code.
 */
package kd.fi.v2.fah.models.modeling.impl;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 数据模型的字段配置
 */
public class DataModelFieldCfg implements IDataItemKey<String>, Serializable {

    private static final long serialVersionUID = 1L;

    protected String number;

    protected String name;

    /**
     * 字段在分组中的行号，从0开始
     */
    protected int seq;

    /**
     * The value type. refBaseProp and refAssistProp, below, each belong to one matching reference
     * kind.
     */
    protected DataValueTypeEnum dataType;

    /**
     * 基础资料字段引用的实体编码
     */
    protected String refBaseProp;

    /**
     * 辅助资料字段引用的辅助资料类别id
     */
    protected Long refAssistProp;

    /**
     * 接口字段编码
     */
    protected String apifield;

    /**
     * A primitive flag that is false by default. requiredCondition is stored separately and is not
     * checked against this flag.
     */
    protected boolean required;

    /**
     * 必录条件
     */
    protected String requiredCondition;

    /**
     * 字段属性，按属性编码存取
     */
    protected BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> props;

    /**
     * 字段按编码存取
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

    public int getSeq() {
        return seq;
    }

    public DataValueTypeEnum getDataType() {
        return dataType;
    }

    public String getRefBaseProp() {
        return refBaseProp;
    }

    public Long getRefAssistProp() {
        return refAssistProp;
    }

    public String getApifield() {
        return apifield;
    }

    public boolean isRequired() {
        return required;
    }

    public String getRequiredCondition() {
        return requiredCondition;
    }

    /**
     * Returns the live storage, so changes made through it alter this field.
     */
    public BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> getProps() {
        return props;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setDataType(DataValueTypeEnum dataType) {
        this.dataType = dataType;
    }

    public void setRefBaseProp(String refBaseProp) {
        this.refBaseProp = refBaseProp;
    }

    public void setRefAssistProp(Long refAssistProp) {
        this.refAssistProp = refAssistProp;
    }

    public void setApifield(String apifield) {
        this.apifield = apifield;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setRequiredCondition(String requiredCondition) {
        this.requiredCondition = requiredCondition;
    }

    public void setProps(BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> props) {
        this.props = props;
    }
}
