/*
 * Holds one field property as a code and an untyped value, and both are set only by the
 * constructor. The code serves as the item key within a field's property storage.
 */
package kd.fi.v2.fah.models.modeling.impl;

import java.io.Serializable;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 数据模型字段的一项属性(如最大长度、精度、默认值)
 */
public class DataModelFieldPropCfg implements IDataItemKey<String>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 属性编码
     */
    protected String name;

    /**
     * Stored as an Object, so callers cast it according to the property.
     */
    protected Object propValue;

    public DataModelFieldPropCfg(String name, Object propValue) {
        this.name = name;
        this.propValue = propValue;
    }

    /**
     * 属性按编码存取
     */
    @Override
    public String getItemKey() {
        return name;
    }

    public String getName() {
        return name;
    }

    public Object getPropValue() {
        return propValue;
    }
}
