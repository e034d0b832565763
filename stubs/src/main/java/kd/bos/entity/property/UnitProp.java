// Stands in for the host platform's class: a field referring to a measuring unit.
package kd.bos.entity.property;

public class UnitProp extends BasedataProp {

    private static final long serialVersionUID = 1L;
}
