// Stands in for the host platform's class: entity metadata by entity key.
package kd.bos.servicehelper;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String entityKey) {
        return EntityMetadataCache.getDataEntityType(entityKey);
    }
}
