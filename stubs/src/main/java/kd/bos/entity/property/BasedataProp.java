// Stands in for the host platform's class: a field referring to a base data object; its column holds the object's id.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.entity.MainEntityType;

public class BasedataProp extends DynamicComplexProperty {

    private static final long serialVersionUID = 1L;

    private String baseEntityId;
    private String refIdPropName;
    private String numberProp = "number";
    private String displayProp = "name";
    private PKFieldProp refIdProp;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public void setComplexType(MainEntityType complexType) {
        super.setComplexType(complexType);
    }

    public String getRefIdPropName() {
        return refIdPropName == null ? getName() + "_id" : refIdPropName;
    }

    public void setRefIdPropName(String refIdPropName) {
        this.refIdPropName = refIdPropName;
    }

    public PKFieldProp getRefIdProp() {
        return refIdProp;
    }

    public void setRefIdProp(PKFieldProp refIdProp) {
        this.refIdProp = refIdProp;
    }

    public String getNumberProp() {
        return numberProp;
    }

    public void setNumberProp(String numberProp) {
        this.numberProp = numberProp;
    }

    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    /**
     * The number property of the referred entity, null when it has none.
     */
    public IDataEntityProperty getNumbProp() {
        return getComplexType() == null ? null : ((MainEntityType) getComplexType()).getProperty(numberProp);
    }

    /**
     * The display property of the referred entity, null when it has none.
     */
    public IDataEntityProperty getDispProp() {
        return getComplexType() == null ? null : ((MainEntityType) getComplexType()).getProperty(displayProp);
    }
}
