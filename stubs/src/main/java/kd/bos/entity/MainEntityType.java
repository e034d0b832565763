// Stands in for the host platform's class: the head entity of a bill or base data, with all its entries.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

public class MainEntityType extends EntityType {

    private static final long serialVersionUID = 1L;

    private String appId;

    public MainEntityType() {
    }

    public MainEntityType(String name) {
        super(name);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * This entity and every entry below it, by name, head first.
     */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        collect(this, all);
        return all;
    }

    private static void collect(EntityType type, Map<String, EntityType> all) {
        all.put(type.getName(), type);
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof DynamicCollectionProperty && !(property instanceof MulBasedataProp)) {
                DynamicObjectType itemType = ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
                if (itemType instanceof EntityType) {
                    collect((EntityType) itemType, all);
                }
            }
        }
    }

    /**
     * A copy a plug-in may change (e.g. add fields to an entry at run time) while the form's own type stays as it is:
     * the head and every entry are copied, their fields shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MainEntityType copy = (MainEntityType) copy(this, null);
        copy.setAppId(appId);
        if (this instanceof BillEntityType) {
            ((BillEntityType) copy).setBillNo(((BillEntityType) this).getBillNo());
            ((BillEntityType) copy).setBillStatus(((BillEntityType) this).getBillStatus());
        }
        return copy;
    }

    private static EntityType copy(EntityType type, EntityType parent) throws CloneNotSupportedException {
        EntityType copy;
        try {
            copy = type.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new CloneNotSupportedException(type.getClass().getName());
        }
        copy.setName(type.getName());
        copy.setAlias(type.getAlias());
        copy.setDisplayName(type.getDisplayName());
        copy.setDbIgnore(type.isDbIgnore());
        copy.setParent(parent == null ? type.getParent() : parent);
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof EntryProp) {
                EntryProp entry = new EntryProp();
                entry.setName(property.getName());
                entry.setDisplayName(property.getDisplayName());
                entry.setItemType(copy((EntityType) ((EntryProp) property).getDynamicCollectionItemPropertyType(), copy));
                copy.addProperty(entry);
            } else {
                copy.getProperties().add(property);
            }
        }
        return copy;
    }

    /**
     * The fields of the head and of every entry.
     */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (EntityType type : getAllEntities().values()) {
            for (Map.Entry<String, IDataEntityProperty> field : type.getFields().entrySet()) {
                fields.putIfAbsent(field.getKey(), field.getValue());
            }
        }
        return fields;
    }
}
