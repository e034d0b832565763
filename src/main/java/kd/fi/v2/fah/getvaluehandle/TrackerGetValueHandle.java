/*
 * Holds tracker settings for one line field: a target field type and a list of event tracker
 * configs, both supplied through setters. getValue loops over the configs, switching on each
 * relation enum with only a default branch, and returns null. batchGetValue and compileFieldInfo
 * also return null, isBatchGetValue reports true, and preSupData ignores its input.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.constant.enums.xla.FahXLALineField;
import kd.fi.v2.fah.models.event.eventrule.FahEventTrackerConfig;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * @describe 追踪要素
 */
public class TrackerGetValueHandle implements IGetValueHandle {

    /**
     * Read only through its getter; no method here uses it.
     */
    private FahXLALineField getFieldType;

    private List<FahEventTrackerConfig> fahEventTrackerConfig;

    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        // The config list must be set through setFahEventTrackerConfig first, since the loop reads
        // the field directly.
        for (FahEventTrackerConfig config : fahEventTrackerConfig) {
            switch (config.getEvtRelationEnum()) {
                default:
                    break;
            }

        }
        return null;
    }

    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> values, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        return null;
    }

    @Override
    public boolean isBatchGetValue() {
        return true;
    }

    @Override
    public void preSupData(SupplementaryField sf) {

    }

    @Override
    public Set<String> compileFieldInfo() {
        return null;
    }


    public FahXLALineField getGetFieldType() {
        return getFieldType;
    }

    public void setGetFieldType(FahXLALineField getFieldType) {
        this.getFieldType = getFieldType;
    }

    public List<FahEventTrackerConfig> getFahEventTrackerConfig() {
        return fahEventTrackerConfig;
    }

    public void setFahEventTrackerConfig(List<FahEventTrackerConfig> fahEventTrackerConfig) {
        this.fahEventTrackerConfig = fahEventTrackerConfig;
    }
}
