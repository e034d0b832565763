// Stands in for the host platform's class: a text field.
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    private static final long serialVersionUID = 1L;

    public TextProp() {
        setPropertyType(String.class);
    }

    /**
     * A new text field starts empty, not null.
     */
    @Override
    public Object getDefaultValue() {
        return "";
    }
}
