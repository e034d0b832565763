/*
 * Implements the value handle for values drawn through multiple rule groups and keeps no state.
 * getValue, batchGetValue and compileFieldInfo return null, preSupData does nothing, and
 * isBatchGetValue reports false.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * @describe 接口取值(通过多规则组)
 */
public class MultiRuleGetValueHandle implements IGetValueHandle {

    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        return null;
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
     * Returns null rather than an empty set, so a caller merging field sets must handle null.
     */
    @Override
    public Set<String> compileFieldInfo() {
        return null;
    }
}
