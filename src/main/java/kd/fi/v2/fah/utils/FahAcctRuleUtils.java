/*
 * Turns a dotted field path on a bill into a readable long name. It first settles which entity
 * holds the first segment, either an entry named by that segment or the first entity that owns a
 * field of that name. Then it prefixes the entry names and walks the remaining segments, following
 * base-data fields into their referenced entity. Whenever any part cannot be resolved, it returns
 * the path unchanged.
 */
package kd.fi.v2.fah.utils;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;

/**
 * 规则配置界面上单据字段的显示
 */
public class FahAcctRuleUtils {

    /**
     * 单据字段取值路径(如 amount、customer.name、entryentity.entryamount)的长名称：字段所在分录的名称及路径上各字段的
     * 名称，以"."相连，如"明细.行金额"、"客户.名称"；路径为空、单据为空或路径在单据上找不到时为路径本身
     */
    public static String getFieldLongName(String fieldPath, MainEntityType mainEntityType) {
        if (StringUtils.isBlank(fieldPath) || mainEntityType == null) {
            return fieldPath;
        }
        // Example "entryentity.entryamount" splits into two segments; the first names an entry, so
        // the walk starts at segment 1 and the result reads "Entry.Amount".
        String[] segments = fieldPath.split("\\.");
        int start = 0;
        // 路径以分录标识开头时从该分录取字段，否则取字段所在的单据头或分录
        EntityType entity = segments.length > 1 && !segments[0].equals(mainEntityType.getName())
                ? mainEntityType.getAllEntities().get(segments[0]) : null;
        if (entity != null) {
            start = 1;
        } else {
            // For "customer.name" no entity is named "customer", so this finds the first entity
            // that has a customer field, and the walk starts at segment 0.
            for (EntityType type : mainEntityType.getAllEntities().values()) {
                if (type.getFields().containsKey(segments[0])) {
                    entity = type;
                    break;
                }
            }
            if (entity == null) {
                return fieldPath;
            }
        }
        StringBuilder longName = new StringBuilder();
        // Header fields get no prefix; only entry and sub-entry fields are prefixed with entity
        // names.
        if (entity != mainEntityType) {
            EntityType parent = (EntityType) entity.getParent();
            // At most two entity names are added: for a sub-entry its parent entry comes first,
            // giving "Entry.Sub.".
            if (parent != null && parent != mainEntityType) {
                longName.append(parent.getDisplayName().getLocaleValue()).append('.');
            }
            longName.append(entity.getDisplayName().getLocaleValue()).append('.');
        }
        EntityType type = entity;
        for (int i = start; i < segments.length; i++) {
            // A null type means the previous segment was not base data, which ends the walk with
            // the raw path.
            IDataEntityProperty property = type == null ? null : type.getProperty(segments[i]);
            if (property == null) {
                return fieldPath;
            }
            longName.append(property.getDisplayName().getLocaleValue());
            if (i < segments.length - 1) {
                longName.append('.');
                // Only a base-data field can be followed further; the next segment is then looked
                // up on its referenced entity, as with customer then name.
                type = property instanceof BasedataProp
                        ? EntityMetadataCache.getDataEntityType(((BasedataProp) property).getBaseEntityId()) : null;
            }
        }
        return longName.toString();
    }
}
