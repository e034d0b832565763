// Stands in for the host platform's class: what has changed on a data entity, and the paging of its entries.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityState implements Serializable {

    private static final long serialVersionUID = 1L;

    private final transient DynamicObject owner;
    private final Set<String> changed = new LinkedHashSet<>();
    private final Map<String, int[]> entryPaging = new HashMap<>();
    private boolean fromDatabase;

    DataEntityState(DynamicObject owner) {
        this.owner = owner;
    }

    void markChanged(String name) {
        changed.add(name.toLowerCase());
    }

    /**
     * Clears the changes: the entity now stands as stored.
     */
    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
        changed.clear();
    }

    public boolean getFromDatabase() {
        return fromDatabase;
    }

    /**
     * The properties set since the entity was loaded or created.
     */
    public List<IDataEntityProperty> getBizChangedProperties() {
        List<IDataEntityProperty> result = new ArrayList<>();
        for (IDataEntityProperty property : owner.getDataEntityType().getProperties()) {
            if (changed.contains(property.getName().toLowerCase())) {
                result.add(property);
            }
        }
        return result;
    }

    private int[] paging(String entryKey) {
        return entryPaging.computeIfAbsent(entryKey.toLowerCase(), k -> new int[] {0, 0, 0});
    }

    public void setEntryStartRowIndex(String entryKey, int startRowIndex) {
        paging(entryKey)[0] = startRowIndex;
    }

    public int getEntryStartRowIndex(String entryKey) {
        return paging(entryKey)[0];
    }

    public void setEntryPageSize(String entryKey, int pageSize) {
        paging(entryKey)[1] = pageSize;
    }

    public int getEntryPageSize(String entryKey) {
        return paging(entryKey)[1];
    }

    public void setEntryRowCount(String entryKey, int rowCount) {
        paging(entryKey)[2] = rowCount;
    }

    public int getEntryRowCount(String entryKey) {
        return paging(entryKey)[2];
    }
}
