/*
 * Stores how one input parameter of a mapping rule gets its value, with the same value fields as
 * DynamicExtractFieldValueSet: an extract type plus a source path or constant text, a reference
 * id, a date or an expression. Entries sit in a value setting's fieldValueSetEntry list, and
 * mappingId together with param identify the parameter an entry feeds. Every field is null until
 * its setter runs. Unlike the value setting class, this class has no method that chooses among the
 * value fields.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;
import java.util.Date;

import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;

/**
 * 映射取值的一个输入参数：某映射规则(mappingId)的参数(param)如何取值
 */
public class DynamicExtractFieldValueSetEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Id of the mapping rule whose parameter this entry fills; read together with param.
     */
    private Long mappingId;

    /**
     * 映射规则输入参数的编码
     */
    private String param;

    private ExtractTypeEnum getValueType;

    /**
     * 来源字段的取值路径，或固定值的文本
     */
    private String textValue;

    /**
     * 固定值为引用时的id
     */
    private Long refPropValue;

    /**
     * 固定值为日期时的日期
     */
    private Date dateValue;

    /**
     * 公式：VchTplExpression的JSON
     */
    private String expressionValue;

    public Long getMappingId() {
        return mappingId;
    }

    public void setMappingId(Long mappingId) {
        this.mappingId = mappingId;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public ExtractTypeEnum getGetValueType() {
        return getValueType;
    }

    public void setGetValueType(ExtractTypeEnum getValueType) {
        this.getValueType = getValueType;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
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

    public String getExpressionValue() {
        return expressionValue;
    }

    public void setExpressionValue(String expressionValue) {
        this.expressionValue = expressionValue;
    }
}
