// Stands in for the host platform's class: a property referring to one object of another type.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicComplexProperty extends DynamicProperty {

    private static final long serialVersionUID = 1L;

    private transient IDataEntityType complexType;

    public IDataEntityType getComplexType() {
        return complexType;
    }

    public void setComplexType(IDataEntityType complexType) {
        this.complexType = complexType;
    }

    @Override
    public Class<?> getPropertyType() {
        return DynamicObject.class;
    }
}
