// Stands in for the host platform's form data model: an entity object of the form's type; a field of an entry
// is read and written on that entry's current row, or the row given.
package kd.bos.mvc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.orm.ORM;

public class FormDataModel implements IDataModel {

    private DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private boolean dataChanged;
    private int initLevel;
    private Consumer<PropertyChangedArgs> propertyChangedListener = e -> { };
    private Consumer<AfterAddRowEventArgs> afterAddRowListener = e -> { };

    public FormDataModel(MainEntityType type) {
        this.dataEntity = new DynamicObject(type);
    }

    /**
     * The form host hears every changed value and every added row (not while the model initializes).
     */
    public void setListeners(Consumer<PropertyChangedArgs> propertyChanged, Consumer<AfterAddRowEventArgs> afterAddRow) {
        this.propertyChangedListener = propertyChanged;
        this.afterAddRowListener = afterAddRow;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
        currentRows.clear();
        dataChanged = false;
    }

    /**
     * The form's entity type changes (a plug-in gave one of its own, e.g. with fields added to an entry): the data
     * goes over to an object of the new type, value by value and row by row; what the new type lacks is dropped.
     */
    public void setEntityType(MainEntityType type) {
        if (type == dataEntity.getDataEntityType()) {
            return;
        }
        DynamicObject converted = new DynamicObject(type);
        copy(dataEntity, converted);
        if (dataEntity.getDataEntityState().getFromDatabase()) {
            converted.getDataEntityState().setFromDatabase(true);
        }
        dataEntity = converted;
    }

    private static void copy(DynamicObject from, DynamicObject to) {
        for (IDataEntityProperty property : to.getDataEntityType().getProperties()) {
            IDataEntityProperty old = from.getDataEntityType().getProperty(property.getName());
            if (old == null) {
                continue;
            }
            if (property instanceof DynamicCollectionProperty) {
                DynamicObjectCollection rows = to.getDynamicObjectCollection(property.getName());
                for (DynamicObject row : from.getDynamicObjectCollection(old.getName())) {
                    copy(row, rows.addNew());
                }
            } else {
                to.set(property, from.get(old));
            }
        }
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        // This stub ignores includeEntry and returns the same object, entries included, in both
        // cases; the platform's model can leave the entry data out when it is false.
        return dataEntity;
    }

    /**
     * The entry holding the field, null for a head field; "field_id" (the id of a reference field) is where the field is.
     */
    public String getEntryKeyOf(String key) {
        String field = key.toLowerCase().endsWith("_id") ? key.substring(0, key.length() - 3) : key;
        if (dataEntity.getDataEntityType().getProperty(key) != null || dataEntity.getDataEntityType().getProperty(field) != null) {
            return null;
        }
        String entryKey = find((EntityType) dataEntity.getDataEntityType(), key);
        if (entryKey == null) {
            entryKey = find((EntityType) dataEntity.getDataEntityType(), field);
        }
        if (entryKey == null) {
            throw new IllegalArgumentException("The form " + dataEntity.getDataEntityType().getName() + " has no field " + key);
        }
        return entryKey;
    }

    private static String find(EntityType type, String key) {
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof DynamicCollectionProperty) {
                EntityType entry = (EntityType) ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
                if (entry.getProperty(key) != null) {
                    return entry.getName();
                }
                String deeper = find(entry, key);
                if (deeper != null) {
                    return deeper;
                }
            }
        }
        return null;
    }

    private DynamicObject owner(String key, int row) {
        String entryKey = getEntryKeyOf(key);
        if (entryKey == null) {
            return dataEntity;
        }
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int index = row < 0 ? getEntryCurrentRowIndex(entryKey) : row;
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, -1);
    }

    /**
     * A reference field gives the object it refers to, null when it refers to none.
     */
    @Override
    public Object getValue(String key, int row) {
        DynamicObject owner = owner(key, row);
        if (owner == null) {
            return null;
        }
        IDataEntityProperty property = owner.getDataEntityType().getProperty(key);
        return property instanceof DynamicComplexProperty ? owner.getDynamicObject(property) : owner.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    /**
     * A reference field given an id holds the object with that id (a multi-select one given ids, one row per id); a
     * text field holds the value as text, a check box as true or false.
     */
    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject owner = owner(key, row);
        if (owner == null) {
            throw new IndexOutOfBoundsException("No row " + row + " for " + key);
        }
        IDataEntityProperty property = owner.getDataEntityType().getProperty(key);
        Object newValue = value;
        if (property instanceof DynamicComplexProperty && value != null && !(value instanceof DynamicObject)) {
            newValue = "0".equals(value.toString()) || value.toString().trim().isEmpty() ? null
                    : ORM.loadReference((DynamicComplexProperty) property, value);
        } else if (property instanceof MulBasedataProp && value instanceof Object[]) {
            DynamicObjectCollection rows = new DynamicObjectCollection(((MulBasedataProp) property).getDynamicCollectionItemPropertyType(), null);
            for (Object id : (Object[]) value) {
                DynamicObject ref = rows.addNew();
                ref.set("fbasedataid", ORM.loadReference((DynamicComplexProperty) ref.getDataEntityType().getProperty("fbasedataid"), id));
            }
            newValue = rows;
        } else if (property instanceof TextProp && value != null && !(value instanceof String)) {
            newValue = value.toString();
        } else if (property instanceof BooleanProp && value != null && !(value instanceof Boolean)) {
            newValue = "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString());
        }
        Object oldValue = owner.get(property);
        owner.set(property, newValue);
        if (initLevel == 0 && !Objects.equals(oldValue, newValue)) {
            dataChanged = true;
            int rowIndex = owner == dataEntity ? 0 : getEntryEntity(getEntryKeyOf(key)).indexOf(owner);
            propertyChangedListener.accept(new PropertyChangedArgs(property,
                    new ChangeData[] {new ChangeData(rowIndex, owner, oldValue, newValue)}));
        }
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        String entry = entryKey;
        DynamicObject owner = dataEntity;
        if (!owner.containsProperty(entry)) {
            String parentEntry = getEntryKeyOf(entry);
            owner = getEntryEntity(parentEntry).get(getEntryCurrentRowIndex(parentEntry));
        }
        return owner.getDynamicObjectCollection(entry);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject added = rows.addNew();
        int row = rows.size() - 1;
        currentRows.put(entryKey.toLowerCase(), row);
        if (initLevel == 0) {
            dataChanged = true;
            afterAddRowListener.accept(new AfterAddRowEventArgs(
                    (EntryProp) added.getParent().getDataEntityType().getProperty(entryKey), new DynamicObject[] {added}));
        }
        return row;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        return rows;
    }

    @Override
    public void deleteEntryRow(String entryKey, int row) {
        getEntryEntity(entryKey).remove(row);
        currentRows.put(entryKey.toLowerCase(), Math.min(getEntryCurrentRowIndex(entryKey), getEntryRowCount(entryKey) - 1));
        dataChanged = true;
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            deleteEntryRow(entryKey, sorted[i]);
        }
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.put(entryKey.toLowerCase(), -1);
        dataChanged = true;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    public int getEntryCurrentRowIndex(String entryKey) {
        Integer row = currentRows.get(entryKey.toLowerCase());
        return row == null ? 0 : row;
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey.toLowerCase(), row);
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void beginInit() {
        initLevel++;
    }

    @Override
    public void endInit() {
        initLevel = Math.max(0, initLevel - 1);
    }

    public boolean isInitializing() {
        return initLevel > 0;
    }
}
