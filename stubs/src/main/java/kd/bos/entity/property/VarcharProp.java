// Stands in for the host platform's class: a text key field.
package kd.bos.entity.property;

public class VarcharProp extends PKFieldProp {

    private static final long serialVersionUID = 1L;

    public VarcharProp() {
        setPropertyType(String.class);
    }
}
