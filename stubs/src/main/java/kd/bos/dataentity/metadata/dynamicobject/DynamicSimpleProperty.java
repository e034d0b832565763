// Stands in for the host platform's class: a property holding one plain value.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty extends DynamicProperty {

    private static final long serialVersionUID = 1L;

    private Class<?> propertyType = String.class;
    private Object defaultValue;

    public DynamicSimpleProperty() {
    }

    public DynamicSimpleProperty(String name, Class<?> propertyType, Object defaultValue) {
        setName(name);
        this.propertyType = propertyType;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Class<?> getPropertyType() {
        return propertyType;
    }

    protected void setPropertyType(Class<?> propertyType) {
        this.propertyType = propertyType;
    }
}
