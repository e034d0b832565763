/*
 * Compiles each assistant item definition in a config into its own value handle and evaluates them
 * together. For one data row it returns a map from item name to that item's value. Source-field
 * and constant items use a field handle, mapping items a mapping handle, and expression items a
 * formula handle. Supplementary-data preparation is forwarded to every compiled handle. The set of
 * fields needed for reading is the union of what each handle needs.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * 辅助项取值
 */
public class AsstGetValueHandle implements IGetValueHandle {

    /**
     * Keyed by assistant item name, so a later definition with the same name replaces an earlier
     * one. Preset and unlisted types store a handle that gives null under their name.
     */
    private Map<String, IGetValueHandle> asstFieldCompile;

    /**
     * Compiling happens once here, so later getValue calls only run the prepared handles.
     */
    public AsstGetValueHandle(DynamicExtractFieldValueSetData config) {
        List<DynamicExtractFieldValueSet> fieldValueSetList = config.getFieldValueSetList();
        // 编译好的对象
        asstFieldCompile = new HashMap<>(fieldValueSetList.size());
        for (DynamicExtractFieldValueSet def : fieldValueSetList) {
            IGetValueHandle gvHandle = null;
            ExtractTypeEnum getValueType = def.getGetValueType();
            // A definition whose type is null makes this switch throw a NullPointerException, as
            // any Java switch on an enum does.
            switch (getValueType) {
                case SOURCE_FIELD:
                case CONSTANT_VALUE: {
                    gvHandle = new FieldGetValueHandle(def.getTextValue(), getValueType, def.getActualConstantValue());
                    break;
                }
                case PRESET_FILED: {
                    gvHandle = new FieldGetValueHandle(def.getTextValue(), getValueType, null);
                    break;
                }
                case MAPPING: {
                    // Mapping items must carry a dynamic field config, since its number is read
                    // here.
                    gvHandle = new MappingGetValueHandle(def.getMappingType(), def.getMappingGroupId(),
                            def.getDynExtFieldCfg().getNumber(), def.getFieldValueSetEntry(), def.getAsstActId());
                    break;
                }
                case EXPRESSION: {
                    // Expression items pass TRUE as the flag. The dynamic-text handle passes FALSE
                    // for its single-name formulas.
                    gvHandle = new FormulaGetValueHandle(def.getExpressionValue(), Boolean.TRUE);
                    break;
                }
                default: {
                    gvHandle = new FieldGetValueHandle(def.getTextValue(), getValueType, null);
                    break;
                }
            }
            asstFieldCompile.put(def.getAsstActName(), gvHandle);
        }
    }


    /**
     * Builds a fresh HashMap on each call, so key order follows hashing and not config order.
     * Every compiled handle is evaluated against the same row.
     */
    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        Map<String, Object> result = new HashMap<>(asstFieldCompile.size());
        for (Map.Entry<String, IGetValueHandle> vh : asstFieldCompile.entrySet()) {
            Object obj = vh.getValue().getValue(value, fieldAliasInfos);
            result.put(vh.getKey(), obj);
        }
        return result;
    }

    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> values, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        return null;
    }

    @Override
    public boolean isBatchGetValue() {
        return true;
    }

    /**
     * Lets each compiled handle register the supplementary data it needs before rows are read.
     */
    @Override
    public void preSupData(SupplementaryField sf) {
        for (Map.Entry<String, IGetValueHandle> vh : asstFieldCompile.entrySet()) {
            vh.getValue().preSupData(sf);
        }
    }


    /**
     * Duplicate field names needed by several items collapse into one entry of the set.
     */
    @Override
    public Set<String> compileFieldInfo() {
        Collection<IGetValueHandle> values = asstFieldCompile.values();
        Set<String> result = new HashSet<>();
        for (IGetValueHandle gvh : values) {
            Set<String> compileFieldInfo = gvh.compileFieldInfo();
            result.addAll(compileFieldInfo);
        }
        return result;
    }


}
