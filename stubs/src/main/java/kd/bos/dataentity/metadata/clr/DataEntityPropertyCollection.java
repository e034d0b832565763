// Stands in for the host platform's class: the ordered properties of a type, also found by name.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {

    private static final long serialVersionUID = 1L;

    public IDataEntityProperty get(String name) {
        for (IDataEntityProperty property : this) {
            if (property.getName().equalsIgnoreCase(name)) {
                return property;
            }
        }
        return null;
    }

    public boolean containsKey(String name) {
        return get(name) != null;
    }

    /**
     * The properties holding rows (entries); includeJson is not used here.
     */
    public List<ICollectionProperty> getCollectionProperties(boolean includeJson) {
        List<ICollectionProperty> result = new ArrayList<>();
        for (IDataEntityProperty property : this) {
            if (property instanceof ICollectionProperty) {
                result.add((ICollectionProperty) property);
            }
        }
        return result;
    }
}
