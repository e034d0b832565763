// Stands in for the host platform's class: a key field.
package kd.bos.entity.property;

public class PKFieldProp extends FieldProp {

    private static final long serialVersionUID = 1L;
}
