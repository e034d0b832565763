/*
 * Checkbox element registered as a BooleanProp. Its constructor always passes false for mustInput
 * and lock.
 */
package kd.fi.v2.fah.element;

import kd.bos.entity.EntityType;
import kd.bos.entity.property.BooleanProp;

/**
 * 复选框元素
 */
public class BooleanElement extends Element {

    private static final long serialVersionUID = 1L;

    public BooleanElement(String name, String caption, String entryKey) {
        super(name, caption, entryKey, false, false);
    }

    /**
     * No createControl override, so the control is the plain Control from the base class.
     */
    @Override
    void registerProp(EntityType type) {
        register(type, new BooleanProp());
    }

    @Override
    protected String getType() {
        return "checkbox";
    }
}
