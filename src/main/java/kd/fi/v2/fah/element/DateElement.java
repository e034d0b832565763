/*
 * Date element registered as a DateProp. Its constructor always passes false for both mustInput
 * and lock.
 */
package kd.fi.v2.fah.element;

import kd.bos.entity.EntityType;
import kd.bos.entity.property.DateProp;

/**
 * 日期元素
 */
public class DateElement extends Element {

    private static final long serialVersionUID = 1L;

    public DateElement(String name, String caption, String entryKey) {
        super(name, caption, entryKey, false, false);
    }

    /**
     * No createControl override is declared, so getControl returns a plain Control.
     */
    @Override
    void registerProp(EntityType type) {
        register(type, new DateProp());
    }

    @Override
    protected String getType() {
        return "date";
    }
}
