/*
 * Yields one extracted value, either read from a source field of the current row or returned as a
 * configured constant. The config constructor reads only the first field-value-set entry, and the
 * plain constructor takes the same three settings directly. Both getValue forms branch on the
 * extract type: the Row form reads the column by the field's alias, and the array form reads the
 * slot at the field's read position. compileFieldInfo names the one source field a query must
 * supply, and any other extract type yields null and asks for no fields.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Row;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

public class FieldGetValueHandle implements IGetValueHandle {
    protected String textValue;
    protected ExtractTypeEnum getValueType;
    protected Object defaultValue = null;

    public FieldGetValueHandle(DynamicExtractFieldValueSetData config) {
        // Only the first entry is used, so an empty list makes List.get(0) throw
        // IndexOutOfBoundsException.
        DynamicExtractFieldValueSet fieldConfig = config.getFieldValueSetList().get(0);
        textValue = fieldConfig.getTextValue();
        this.getValueType = fieldConfig.getGetValueType();
        // The constant is stored whatever the type, but getValue returns it only for
        // CONSTANT_VALUE.
        this.defaultValue = fieldConfig.getActualConstantValue();
    }

    public FieldGetValueHandle(String textValue, ExtractTypeEnum getValueType, Object defaultValue) {
        this.textValue = textValue;
        this.getValueType = getValueType;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getValue(Row row, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        // This overrides the interface default, so it reads just the one aliased column instead of
        // first copying every field into an array.
        if (ExtractTypeEnum.SOURCE_FIELD == getValueType) {
            return row.get(fieldAliasInfos.get(textValue).getAlias());
        } else if (ExtractTypeEnum.CONSTANT_VALUE == getValueType) {
            return defaultValue;
        }
        // Any other type returns null, including PRESET_FILED, which the factory also maps to this
        // class.
        return null;
    }

    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        if (ExtractTypeEnum.SOURCE_FIELD == getValueType) {
            // The read position indexes the caller's array: a read position of 2 returns value[2].
            int index = fieldAliasInfos.get(textValue).getReadPos();
            return value[index];
        } else if (ExtractTypeEnum.CONSTANT_VALUE == getValueType) {
            return this.defaultValue;
        }
        return null;
    }

    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> dynamicObjectCollection,
        BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        return null;
    }

    @Override
    public boolean isBatchGetValue() {
        // False sends callers to the per-row getValue instead of batchGetValue.
        return false;
    }

    @Override
    public void preSupData(SupplementaryField sf) {

    }

    @Override
    public Set<String> compileFieldInfo() {
        // A fresh set is built on each call: one element for SOURCE_FIELD, empty otherwise, so
        // constants need no column.
        Set<String> result = new HashSet<>();
        if (ExtractTypeEnum.SOURCE_FIELD == getValueType) {
            result.add(textValue);
        }
        return result;
    }

}
