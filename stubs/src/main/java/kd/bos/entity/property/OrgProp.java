// Stands in for the host platform's class: a field referring to an organisation.
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {

    private static final long serialVersionUID = 1L;
}
