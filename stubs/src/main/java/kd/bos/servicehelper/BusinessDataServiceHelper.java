// Stands in for the host platform's class: whole entities (head, entries, referenced objects) read from the database.
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject[] result = ORM.load(entityName, Collections.singletonList(pk));
        if (result.length == 0) {
            throw new IllegalStateException("No " + entityName + " with id " + pk);
        }
        return result[0];
    }

    /**
     * The selected properties are ignored in this stub and the whole entity is loaded, while the
     * platform loads only the properties named.
     */
    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return loadSingle(pk, entityName);
    }

    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        DynamicObject[] result = load(entityName, null, filters);
        return result.length == 0 ? null : result[0];
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        return loadSingle(entityName, filters);
    }

    /**
     * This stub reads the database on every call, where the platform serves the object from its
     * cache.
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return loadSingle(pk, entityName);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return ORM.load(entityName, ORM.queryPrimaryKeys(entityName, filters, null, -1));
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        return ORM.load(entityName, ORM.queryPrimaryKeys(entityName, filters, orderBy, -1));
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return ORM.load(type.getName(), java.util.Arrays.asList(pks));
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject object : load(entityName, null, filters)) {
            result.put(object.getPkValue(), object);
        }
        return result;
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        return loadFromCache(entityName, filters);
    }
}
