/*
 * Picks the value handle for an extract config. A header config becomes MultiRuleGetValueHandle
 * when it is multi-branch, and otherwise the first entry's extract type chooses the handle. An
 * entry config is chosen by the entry's own type. Unlisted types return null, so callers must
 * check the result. getGetValueHandle is the same as getSLGetValueHandle with no
 * SupplementaryField.
 */
package kd.fi.v2.fah.getvaluehandle;

import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetEntry;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

public class GetValueHandleFactory {

    public static IGetValueHandle getGetValueHandle(DynamicExtractFieldValueSetData config) {
        return getSLGetValueHandle(config, null);
    }

    public static IGetValueHandle getSLGetValueHandle(DynamicExtractFieldValueSetData config, SupplementaryField sf) {
        // The multi-branch check comes first, so the entry list is not read in that case.
        if (config.isMultiBranch()) {
            return new MultiRuleGetValueHandle();
        }
        // The first entry decides the handle, and an empty list throws IndexOutOfBoundsException.
        DynamicExtractFieldValueSet dynamicExtractFieldValueSet = config.getFieldValueSetList().get(0);
        ExtractTypeEnum getValueType = dynamicExtractFieldValueSet.getGetValueType();
        switch (getValueType) {
            case CONSTANT_VALUE:
                return new FieldGetValueHandle(config);
            case SOURCE_FIELD:
                return new FieldGetValueHandle(config);
            case EXPRESSION:
                return new FormulaGetValueHandle(config);
            case MAPPING:
                // Only the mapping handle receives sf, which is null on the getGetValueHandle
                // route.
                return new MappingGetValueHandle(config,sf);
            case PRESET_FILED:
                // 预设字段 不设置值 直接查出来
                return new FieldGetValueHandle(config);
            default:
                return null;
        }
    }
    public static IGetValueHandle getEntryGetValueHandle(DynamicExtractFieldValueSetEntry configEntry) {
        // 分录取值
        ExtractTypeEnum getValueType = configEntry.getGetValueType();
        // Entry handles cover only constant, source-field and expression types, and every other
        // type returns null.
        switch (getValueType) {
            case CONSTANT_VALUE:
                return new EntryFieldGetValueHandle(configEntry);
            case SOURCE_FIELD:
                return new EntryFieldGetValueHandle(configEntry);
            case EXPRESSION:
                return new EntryFormulaGetValueHandle(configEntry);
            default:
                return null;
        }
    }

}
