// Stands in for the host platform's class: a data entity whose values follow its DynamicObjectType.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.ORM;

public class DynamicObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final transient DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private transient DynamicObject parent;
    private final DataEntityState state = new DataEntityState(this);

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        if (type == null) {
            return;
        }
        for (IDataEntityProperty property : type.getProperties()) {
            String key = property.getName().toLowerCase();
            if (property instanceof DynamicCollectionProperty) {
                values.put(key, new DynamicObjectCollection(
                        ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType(), this));
            } else if (property instanceof DynamicProperty) {
                values.put(key, ((DynamicProperty) property).getDefaultValue());
            }
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public DynamicObject getParent() {
        return parent;
    }

    public void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    /**
     * The index of this row in the entry of its parent that holds it; -1 for an object that is no entry row.
     */
    public int getRowIndex() {
        if (parent == null || parent.type == null) {
            return -1;
        }
        for (IDataEntityProperty property : parent.type.getProperties()) {
            if (property instanceof DynamicCollectionProperty) {
                DynamicObjectCollection rows = (DynamicObjectCollection) parent.get(property);
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i) == this) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public Object getPkValue() {
        IDataEntityProperty pk = type == null ? null : type.getPrimaryKey();
        return pk == null ? null : values.get(pk.getName().toLowerCase());
    }

    public boolean containsProperty(String name) {
        return type != null && type.getProperty(name) != null;
    }

    /**
     * The value of a property; a dotted name not found as a property is followed through referenced objects.
     */
    public Object get(String name) {
        IDataEntityProperty property = type == null ? null : type.getProperty(name);
        if (property != null) {
            return get(property);
        }
        int dot = name.indexOf('.');
        if (dot > 0 && containsProperty(name.substring(0, dot))) {
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(name.substring(dot + 1));
            }
            DynamicObject ref = getDynamicObject(name.substring(0, dot));
            return ref == null ? null : ref.get(name.substring(dot + 1));
        }
        if (name.toLowerCase().endsWith("_id") && containsProperty(name.substring(0, name.length() - 3))) {
            return refId(values.get(name.substring(0, name.length() - 3).toLowerCase()));
        }
        throw new IllegalArgumentException("The entity " + (type == null ? "" : type.getName()) + " has no property " + name);
    }

    /**
     * A property added to the type after this object was made holds its default value until set.
     */
    public Object get(IDataEntityProperty property) {
        String key = property.getName().toLowerCase();
        if (!values.containsKey(key) && property instanceof DynamicProperty && !(property instanceof DynamicCollectionProperty)) {
            return ((DynamicProperty) property).getDefaultValue();
        }
        return values.get(key);
    }

    public Object get(int index) {
        return get(type.getProperties().get(index));
    }

    public void set(String name, Object value) {
        IDataEntityProperty property = type == null ? null : type.getProperty(name);
        if (property == null && type != null && name.toLowerCase().endsWith("_id")) {
            property = type.getProperty(name.substring(0, name.length() - 3));
        }
        if (property == null) {
            throw new IllegalArgumentException("The entity " + (type == null ? "" : type.getName()) + " has no property " + name);
        }
        set(property, value);
    }

    public void set(IDataEntityProperty property, Object value) {
        String key = property.getName().toLowerCase();
        if (property instanceof DynamicCollectionProperty && value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) values.get(key);
            rows.clear();
            rows.addAll((DynamicObjectCollection) value);
        } else {
            values.put(key, value);
        }
        state.markChanged(property.getName());
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value instanceof DynamicObject ? String.valueOf(refId(value)) : value.toString();
    }

    public String getString(IDataEntityProperty property) {
        Object value = get(property);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = refId(get(name));
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().trim().isEmpty() ? 0L : Long.parseLong(value.toString().trim());
    }

    public int getInt(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null || value.toString().trim().isEmpty() ? 0 : Integer.parseInt(value.toString().trim());
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    /**
     * A referenced object; when only its id is held, it is read from the database.
     */
    public DynamicObject getDynamicObject(String name) {
        IDataEntityProperty property = type == null ? null : type.getProperty(name);
        return property == null ? (DynamicObject) get(name) : getDynamicObject(property);
    }

    public DynamicObject getDynamicObject(IDataEntityProperty property) {
        Object value = get(property);
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        if (property instanceof DynamicComplexProperty && !"0".equals(value.toString()) && !value.toString().isEmpty()) {
            DynamicObject ref = ORM.loadReference((DynamicComplexProperty) property, value);
            values.put(property.getName().toLowerCase(), ref);
            return ref;
        }
        return null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(ICollectionProperty property) {
        return (DynamicObjectCollection) get(property);
    }

    private static Object refId(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    @Override
    public String toString() {
        return (type == null ? "" : type.getName()) + values;
    }
}
