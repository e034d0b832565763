/*
 * Describes one value setting inside a dynamic value configuration. It holds an extract type and
 * the inputs such a setting can carry: a source path or constant text, a referenced id, a date, an
 * expression, a mapping group with its parameter entries, or an assistant accounting item.
 * getActualConstantValue picks the constant among the reference id, the date and the text by a
 * fixed priority. Apart from that method the class only stores values, and every field except the
 * entry list is null until its setter runs.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.MappingTypeEnum;

/**
 * 动态取值配置中的一项取值设置
 */
public class DynamicExtractFieldValueSet implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 取值文本：来源字段的取值路径，如 entryentity.entryamount
     */
    private String textValue;

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    /**
     * Extract type; null until setGetValueType runs.
     */
    private ExtractTypeEnum getValueType;

    /**
     * 固定值为引用时的id
     */
    private Long refPropValue;

    /**
     * 固定值为日期时的日期
     */
    private Date dateValue;

    /**
     * 公式或动态文本：VchTplExpression的JSON
     */
    private String expressionValue;

    private MappingTypeEnum mappingType;

    /**
     * 映射规则组：按组织取组内适用的映射规则
     */
    private Long mappingGroupId;

    /**
     * 辅助核算项目(bd_asstacttype)的id及名称，辅助核算取值时每个项目一项
     */
    private Long asstActId;

    private String asstActName;

    /**
     * The field this setting fills, shared with the page field that opens it.
     */
    private DynamicExtractFieldCfg dynExtFieldCfg;

    private String showName;

    /**
     * 映射规则的输入参数如何取值
     */
    private final List<DynamicExtractFieldValueSetEntry> fieldValueSetEntry = new ArrayList<>();

    public ExtractTypeEnum getGetValueType() {
        return getValueType;
    }

    public void setGetValueType(ExtractTypeEnum getValueType) {
        this.getValueType = getValueType;
    }

    public Long getRefPropValue() {
        return refPropValue;
    }

    public void setRefPropValue(Long refPropValue) {
        this.refPropValue = refPropValue;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }

    /**
     * 固定值的实际值：引用的id，否则日期，否则文本
     */
    public Object getActualConstantValue() {
        // A reference id of 0 counts as unset, like null. With refPropValue 0 and a set date, the
        // date is returned instead.
        if (refPropValue != null && refPropValue != 0L) {
            return refPropValue;
        }
        if (dateValue != null) {
            return dateValue;
        }
        // The text comes last and is returned even when null. With no id and no date, a setting
        // holding neither text nor date yields null.
        return textValue;
    }

    public String getExpressionValue() {
        return expressionValue;
    }

    public void setExpressionValue(String expressionValue) {
        this.expressionValue = expressionValue;
    }

    public MappingTypeEnum getMappingType() {
        return mappingType;
    }

    public void setMappingType(MappingTypeEnum mappingType) {
        this.mappingType = mappingType;
    }

    public Long getMappingGroupId() {
        return mappingGroupId;
    }

    public void setMappingGroupId(Long mappingGroupId) {
        this.mappingGroupId = mappingGroupId;
    }

    public Long getAsstActId() {
        return asstActId;
    }

    public void setAsstActId(Long asstActId) {
        this.asstActId = asstActId;
    }

    public String getAsstActName() {
        return asstActName;
    }

    public void setAsstActName(String asstActName) {
        this.asstActName = asstActName;
    }

    public DynamicExtractFieldCfg getDynExtFieldCfg() {
        return dynExtFieldCfg;
    }

    public void setDynExtFieldCfg(DynamicExtractFieldCfg dynExtFieldCfg) {
        this.dynExtFieldCfg = dynExtFieldCfg;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public List<DynamicExtractFieldValueSetEntry> getFieldValueSetEntry() {
        return fieldValueSetEntry;
    }
}
