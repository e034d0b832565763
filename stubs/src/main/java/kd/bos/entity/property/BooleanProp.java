// Stands in for the host platform's class: a check box field.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {

    private static final long serialVersionUID = 1L;

    public BooleanProp() {
        setPropertyType(Boolean.class);
    }

    @Override
    public Object getDefaultValue() {
        return Boolean.FALSE;
    }
}
