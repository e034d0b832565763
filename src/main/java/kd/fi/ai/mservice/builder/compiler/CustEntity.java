/*
 * Immutable description of a plugin-supplied extension entry, made of its dynamic object type and
 * its display caption. SelectedCustEntity reads the type's properties and uses the type's name as
 * its entity key.
 */
package kd.fi.ai.mservice.builder.compiler;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * 插件扩展分录：插件为源单分录的每一行补充的数据行的实体
 */
public class CustEntity {

    private final DynamicObjectType entityType;

    private final String entityCaption;

    public CustEntity(DynamicObjectType entityType, String entityCaption) {
        this.entityType = entityType;
        this.entityCaption = entityCaption;
    }

    public DynamicObjectType getEntityType() {
        return entityType;
    }

    public String getEntityCaption() {
        return entityCaption;
    }
}
