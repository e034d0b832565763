/*
 * Maps one field of the source bill to one field of the upstream bill for a field-based relation.
 * The four strings have plain accessors with no validation, and each stays null until it is set.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

/**
 * 单据字段关联：源单的字段对应上游单据的字段
 */
public class EvtRuleRelationFieldMappingDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The source side pairs sourceBill with sourceField, and the target side pairs targetBill with
     * targetField.
     */
    private String sourceBill;

    private String sourceField;

    private String targetBill;

    private String targetField;

    public String getSourceBill() {
        return sourceBill;
    }

    public void setSourceBill(String sourceBill) {
        this.sourceBill = sourceBill;
    }

    public String getSourceField() {
        return sourceField;
    }

    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    public String getTargetBill() {
        return targetBill;
    }

    public void setTargetBill(String targetBill) {
        this.targetBill = targetBill;
    }

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }
}
