// Stands in for the host platform's class: rows were added to an entry.
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.EntryProp;

public class AfterAddRowEventArgs {

    private final EntryProp entryProp;
    private final DynamicObject[] rowDataEntities;

    public AfterAddRowEventArgs(EntryProp entryProp, DynamicObject[] rowDataEntities) {
        this.entryProp = entryProp;
        this.rowDataEntities = rowDataEntities;
    }

    public EntryProp getEntryProp() {
        return entryProp;
    }

    public DynamicObject[] getRowDataEntities() {
        return rowDataEntities;
    }
}
