// Stands in for the host platform's class: a flexible field (a set of dimension values kept as one base data row).
package kd.bos.entity.property;

public class FlexProp extends BasedataProp {

    private static final long serialVersionUID = 1L;
}
