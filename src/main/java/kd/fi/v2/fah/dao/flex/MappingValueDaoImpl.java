/*
 * Reads and replaces the applicable-organization rows of a mapping type or a similar
 * configuration, and maps organization ids to number and name. Reading returns the rows in id
 * order as MappingValueTypeOrg objects. Saving deletes the rows for the type and configuration
 * entity, then saves the new list.
 */
package kd.fi.v2.fah.dao.flex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.models.MappingValueTypeOrg;

public class MappingValueDaoImpl implements MappingValueDao {

    private static final String ENTITY_ORG = "fah_valmap_type_org";

    @Override
    public List<MappingValueTypeOrg> queryOrgRecordsByTypeId(Long typeId) {
        List<MappingValueTypeOrg> orgList = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(ENTITY_ORG, "ownorg.id,ownorg.number,ownorg.name,iscustom",
                new QFilter[]{new QFilter("maptype", "=", typeId)}, "id")) {
            // Only id, number, name and the custom flag are filled; the two nulls leave the
            // remaining constructor fields empty.
            orgList.add(new MappingValueTypeOrg(row.getLong("ownorg.id"), row.getString("ownorg.number"),
                    row.getString("ownorg.name"), null, null, row.getBoolean("iscustom")));
        }
        return orgList;
    }

    @Override
    public void saveValMapOrg(List<MappingValueTypeOrg> orgList, Long typeId, String targetBaseProp) {
        // Delete followed by save replaces the whole set, so an empty list leaves the type with no
        // organizations. The delete filters on targetbaseprop but queryOrgRecordsByTypeId does
        // not, so the read returns rows of every configuration entity that has this type id.
        DeleteServiceHelper.delete(ENTITY_ORG, new QFilter[]{new QFilter("maptype", "=", typeId),
                new QFilter("targetbaseprop", "=", targetBaseProp)});
        DynamicObject[] rows = new DynamicObject[orgList.size()];
        for (int i = 0; i < rows.length; i++) {
            MappingValueTypeOrg org = orgList.get(i);
            rows[i] = BusinessDataServiceHelper.newDynamicObject(ENTITY_ORG);
            rows[i].set("maptype", typeId);
            rows[i].set("ownorg", org.getId());
            rows[i].set("iscustom", org.isCustom());
            rows[i].set("targetbaseprop", targetBaseProp);
        }
        SaveServiceHelper.save(rows);
    }

    /**
     * 组织id -> (编码, 名称)
     */
    public Map<Long, PairTuple<String, String>> queryOrgNameNumberMap(Collection<Long> orgIds) {
        // Organizations that are not found are left out of the map.
        Map<Long, PairTuple<String, String>> result = new HashMap<>(orgIds.size());
        for (DynamicObject row : QueryServiceHelper.query("bos_org", "id,number,name",
                new QFilter[]{new QFilter("id", "in", orgIds)})) {
            result.put(row.getLong("id"), new PairTuple<>(row.getString("number"), row.getString("name")));
        }
        return result;
    }
}
