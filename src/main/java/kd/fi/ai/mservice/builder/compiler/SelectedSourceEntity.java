/*
 * One source entity chosen by a template entry, either a bill header or one of its entries,
 * together with its fields and fetched rows. The constructor fixes the owning bill number by
 * walking parent types up to the root, and caches the entity's fields by name. Callers then fill
 * the rows for each bill ID, and the chosen extension entries, through the live maps the getters
 * return.
 */
package kd.fi.ai.mservice.builder.compiler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;

/**
 * 凭证模板分录选中的源单实体(单据头或一个分录)及其取到的数据行
 */
public class SelectedSourceEntity {

    private final EntityType entityType;

    /** 实体所属单据的编码 */
    private final String billNumber;

    private final Map<String, DynamicProperty> fldProperties = new LinkedHashMap<>();

    /** 单据ID -> 该单据在本实体上的数据行 */
    private final Map<Long, List<DynamicObject>> sourceRows = new HashMap<>();

    /** 扩展分录标识 -> 选中的插件扩展分录 */
    private final Map<String, SelectedCustEntity> selectedCustEntities = new LinkedHashMap<>();

    public SelectedSourceEntity(EntityType entityType) {
        this.entityType = entityType;
        IDataEntityType bill = entityType;
        // For a header the loop never runs, so the bill number equals the entity key; for an entry
        // it climbs through each parent up to the header type.
        while (bill.getParent() != null) {
            bill = bill.getParent();
        }
        this.billNumber = bill.getName();
        for (IDataEntityProperty property : entityType.getFields().values()) {
            if (property instanceof DynamicProperty) {
                fldProperties.put(property.getName(), (DynamicProperty) property);
            }
        }
    }

    /**
     * 实体标识：单据头为单据编码，分录为分录标识
     */
    public String getEntityKey() {
        return entityType.getName();
    }

    public String getBillNumber() {
        return billNumber;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    /**
     * 实体的字段(不含其下的分录)
     */
    public Map<String, DynamicProperty> getFldProperties() {
        return fldProperties;
    }

    /**
     * 实体的主键属性(分录为分录行主键)
     */
    public DynamicProperty getEntryPKProperty() {
        // The cast assumes the primary key is a DynamicProperty.
        return (DynamicProperty) entityType.getPrimaryKey();
    }

    public Map<Long, List<DynamicObject>> getSourceRows() {
        return sourceRows;
    }

    public Map<String, SelectedCustEntity> getSelectedCustEntities() {
        return selectedCustEntities;
    }
}
