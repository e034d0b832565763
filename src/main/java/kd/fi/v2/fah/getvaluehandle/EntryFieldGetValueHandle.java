/*
 * Gives the value of one entry field. A source-field setting reads it from the current row at the
 * alias's read position, and any other setting returns the configured constant. Configuration is
 * copied from the entry at construction. Only source-field settings report a field name as needed.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetEntry;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * 字段取值
 */
public class EntryFieldGetValueHandle implements IGetValueHandle {

    /**字段标记  只会是  1、DynamicFahFieldValueSetFillType.SOURCE_FIELD_VALUE   2、DynamicFahFieldValueSetFillType.DEFAULT_VALUE*/
    protected String textValue;
    /**字段真正的值：如果是ref类型，则是id值；如果是数据字典类型这个是number值,后期服务端转化*/
    protected Long refPropValue;
    /**字段真正的值：如果是日期类型，则是date值;如果有该值，textValue 也有值，且为真正的boolean值*/
    protected Date dateValue;
    /**取值类型*/
    protected ExtractTypeEnum getValueType;

    public EntryFieldGetValueHandle(DynamicExtractFieldValueSetEntry configEntry) {
        textValue = configEntry.getTextValue();
        refPropValue = configEntry.getRefPropValue();
        dateValue = configEntry.getDateValue();
        getValueType = configEntry.getGetValueType();
    }

    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        Object result = null;
        if (ExtractTypeEnum.SOURCE_FIELD == getValueType) {
            // 取流水值
            int index = fieldAliasInfos.get(textValue).getReadPos();
            result = value[index];
        } else if (StringUtils.isNotBlank(textValue)) {
            result = textValue;
        } else if (dateValue != null) {
            result = dateValue;
        } else {
            result = refPropValue;
        }
        return result;
    }

    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> values, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        return null;
    }

    @Override
    public boolean isBatchGetValue() {
        return false;
    }

    @Override
    public void preSupData(SupplementaryField sf) {

    }

    /**
     * Non-source settings need no row data, so they report an empty set.
     */
    @Override
    public Set<String> compileFieldInfo() {
        Set<String> result = new HashSet<>();
        if (ExtractTypeEnum.SOURCE_FIELD == getValueType) {
            result.add(textValue);
        }
        return result;
    }
}
