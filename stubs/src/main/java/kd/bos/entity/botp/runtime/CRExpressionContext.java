// Stands in for the host platform's class: what a conversion-rule expression is evaluated against (source and
// target entity types and the source data row); handed to the functions an expression calls.
package kd.bos.entity.botp.runtime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public class CRExpressionContext {

    private final MainEntityType srcMainType;
    private final MainEntityType tgtMainType;
    private final DynamicObject srcDataEntity;

    public CRExpressionContext(MainEntityType srcMainType, MainEntityType tgtMainType, DynamicObject srcDataEntity) {
        this.srcMainType = srcMainType;
        this.tgtMainType = tgtMainType;
        this.srcDataEntity = srcDataEntity;
    }
}
