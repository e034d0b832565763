// Stands in for the host platform's class: a whole-number (long) field.
package kd.bos.entity.property;

public class LongProp extends PKFieldProp {

    private static final long serialVersionUID = 1L;

    public LongProp() {
        setPropertyType(Long.class);
    }

    @Override
    public Object getDefaultValue() {
        return 0L;
    }
}
