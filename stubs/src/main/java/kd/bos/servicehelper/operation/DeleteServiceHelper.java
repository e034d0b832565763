// Stands in for the host platform's class: deletes entities (head and entries) from the database.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    public static int delete(String entityName, QFilter[] filters) {
        return ORM.delete(entityName, filters);
    }

    public static void delete(IDataEntityType type, Object[] pks) {
        ORM.delete(type.getName(), new QFilter("id", "in", Arrays.asList(pks)).toArray());
    }
}
