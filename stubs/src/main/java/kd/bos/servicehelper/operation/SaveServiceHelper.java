// Stands in for the host platform's class: writes entities (head and entries) to the database.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] dataEntities) {
        return ORM.save(dataEntities);
    }

    public static void update(DynamicObject[] dataEntities) {
        ORM.save(dataEntities);
    }
}
