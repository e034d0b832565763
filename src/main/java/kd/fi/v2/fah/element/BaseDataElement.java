/*
 * Runtime element for a base-data reference field. It registers a BasedataProp pointing at
 * baseEntityId, builds a BasedataEdit control, and adds the base entity ID to the control
 * metadata.
 */
package kd.fi.v2.fah.element;

import java.util.Map;

import kd.bos.entity.EntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;

/**
 * 基础资料元素：引用基础资料 baseEntityId
 */
public class BaseDataElement extends Element {

    private static final long serialVersionUID = 1L;

    private final String baseEntityId;

    public BaseDataElement(String name, String caption, String baseEntityId, String entryKey, boolean mustInput, boolean lock) {
        super(name, caption, entryKey, mustInput, lock);
        this.baseEntityId = baseEntityId;
    }

    @Override
    void registerProp(EntityType type) {
        // The property carries the referenced base entity, so field values resolve against that
        // entity type.
        BasedataProp property = new BasedataProp();
        property.setBaseEntityId(baseEntityId);
        register(type, property);
    }

    @Override
    protected Control createControl() {
        return new BasedataEdit();
    }

    @Override
    protected Map<String, Object> createControlMeta() {
        Map<String, Object> meta = super.createControlMeta();
        // Adds the base entity ID to the shared design keys so the client control knows which
        // entity to look up.
        meta.put("baseEntityId", baseEntityId);
        return meta;
    }

    @Override
    protected String getType() {
        return "basedata";
    }
}
