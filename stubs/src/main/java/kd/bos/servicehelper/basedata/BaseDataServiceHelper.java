// Stands in for the host platform's class: which base data an organisation may use.
package kd.bos.servicehelper.basedata;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataServiceHelper {

    /**
     * The filter of the entity's rows the org may use: rows created by the org itself or by one of the orgs above
     * it (shared downwards). An entity without a creating org field is shared by every org.
     */
    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        if (EntityMetadataCache.getDataEntityType(entityName).getProperty("createorg") == null) {
            return new QFilter("id", "is not null", null);
        }
        List<Long> orgIds = new ArrayList<>();
        Long current = orgId;
        while (current != null && current != 0L && !orgIds.contains(current)) {
            orgIds.add(current);
            DynamicObject org = QueryServiceHelper.queryOne("bos_org", "parent.id parent",
                    new QFilter[] {new QFilter("id", "=", current)});
            current = org == null ? null : org.getLong("parent");
        }
        return new QFilter("createorg", "in", orgIds);
    }
}
