/*
 * Turns base-data and assistant-data ids into "number name" display strings. Each public method
 * builds an id filter, and the assistant variant also restricts it to one group. Both then share
 * one query that reads id, number and name and keys the text by id.
 */
package kd.fi.v2.fah.converters.basedata;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 基础资料、辅助资料的id转为"编码 名称"显示文本
 */
public class IDConvertNumberHelper {

    /**
     * 基础资料id -> "编码 名称"；查不到的id不在结果中
     *
     * @param entityNum 基础资料实体
     * @param extFilter 附加过滤条件，可为null
     */
    public static Map<Long, String> queryBaseDataNumberAndName(String entityNum, Set<Long> ids, QFilter extFilter) {
        return query(entityNum, new QFilter("id", "in", ids), extFilter);
    }

    /**
     * 某辅助资料分组下的辅助资料id -> "编码 名称"；查不到的id不在结果中
     *
     * @param asstTypeId 辅助资料分组id
     * @param extFilter  附加过滤条件，可为null
     */
    public static Map<Long, String> queryAssistantInfo(Long asstTypeId, Set<Long> ids, QFilter extFilter) {
        // The group condition drops any id that belongs to another assistant-data group, even
        // though that id exists.
        return query("bos_assistantdata_detail", new QFilter("id", "in", ids).and("group", "=", asstTypeId), extFilter);
    }

    private static Map<Long, String> query(String entityNum, QFilter filter, QFilter extFilter) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject row : QueryServiceHelper.query(entityNum, "id,number,name", new QFilter[]{filter, extFilter})) {
            // Since id is the map key, duplicates cannot arise. A null number or name is
            // concatenated as the text "null", for example "1001 null".
            result.put(row.getLong("id"), row.getString("number") + " " + row.getString("name"));
        }
        return result;
    }
}
