/*
 * Pairs an extension entry chosen by the template with the rows fetched for it. The constructor
 * scans the entry type once and keeps each scalar dynamic property by name, so later field lookups
 * need no walk of the type. Callers fill rows through the live sourceRows map, keyed by source
 * entry row ID.
 */
package kd.fi.ai.mservice.builder.compiler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * 凭证模板选中的插件扩展分录及其取到的数据行
 */
public class SelectedCustEntity {

    private final CustEntity custEntity;

    private final Map<String, DynamicProperty> fldProperties = new LinkedHashMap<>();

    /** 源单分录主键 -> 插件为该分录行补充的数据行 */
    private final Map<Long, List<DynamicObject>> sourceRows = new HashMap<>();

    public SelectedCustEntity(CustEntity custEntity) {
        this.custEntity = custEntity;
        for (IDataEntityProperty property : custEntity.getEntityType().getProperties()) {
            // Collection properties, which are nested entries, are skipped, so only scalar fields
            // reach fldProperties, in the type's property order.
            if (property instanceof DynamicProperty && !(property instanceof DynamicCollectionProperty)) {
                fldProperties.put(property.getName(), (DynamicProperty) property);
            }
        }
    }

    public String getEntityKey() {
        return custEntity.getEntityType().getName();
    }

    public CustEntity getCustEntity() {
        return custEntity;
    }

    /**
     * 扩展分录的字段
     */
    public Map<String, DynamicProperty> getFldProperties() {
        return fldProperties;
    }

    public Map<Long, List<DynamicObject>> getSourceRows() {
        return sourceRows;
    }
}
