// Stands in for the host platform's class: an entity (a bill head or one of its entries) stored in a table.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityType extends DynamicObjectType {

    private static final long serialVersionUID = 1L;

    public EntityType() {
    }

    public EntityType(String name) {
        super(name);
    }

    /**
     * The fields of this entity itself, entries left out.
     */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (IDataEntityProperty property : getProperties()) {
            if (!(property instanceof DynamicCollectionProperty)) {
                fields.put(property.getName(), property);
            }
        }
        return fields;
    }

    /**
     * A property of this entity, or else a field of one of its entries.
     */
    public IDataEntityProperty findProperty(String name) {
        IDataEntityProperty property = getProperty(name);
        if (property != null) {
            return property;
        }
        for (IDataEntityProperty child : getProperties()) {
            if (child instanceof DynamicCollectionProperty) {
                DynamicObjectType itemType = ((DynamicCollectionProperty) child).getDynamicCollectionItemPropertyType();
                if (itemType instanceof EntityType && (property = ((EntityType) itemType).findProperty(name)) != null) {
                    return property;
                }
            }
        }
        return null;
    }
}
