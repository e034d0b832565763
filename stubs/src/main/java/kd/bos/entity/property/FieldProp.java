// Stands in for the host platform's class: a field of an entity, stored in the column its alias names.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class FieldProp extends DynamicSimpleProperty {

    private static final long serialVersionUID = 1L;
}
