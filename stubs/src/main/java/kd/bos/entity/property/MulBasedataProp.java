// Stands in for the host platform's class: a multi-select base data field; each of its rows holds "fbasedataid", one
// referenced object, and the rows are stored in the field's own table (fid of the owner, fpkid, fbasedataid).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

public class MulBasedataProp extends DynamicCollectionProperty {

    private static final long serialVersionUID = 1L;

    private String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }
}
