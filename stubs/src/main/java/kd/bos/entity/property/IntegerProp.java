// Stands in for the host platform's class: a whole-number field.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {

    private static final long serialVersionUID = 1L;

    public IntegerProp() {
        setPropertyType(Integer.class);
    }

    @Override
    public Object getDefaultValue() {
        return 0;
    }
}
