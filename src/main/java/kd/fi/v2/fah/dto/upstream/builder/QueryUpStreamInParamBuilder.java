/*
 * Builds the input objects for upstream-bill lookups. Three factories wrap the accounting book,
 * rule, event line type and bill-side details into a QueryRelatedBillInfo or a QueryBOTPBillInfo.
 * The buildBOTPQueryParam overloads turn BOTP details into a BOTPQueryInParam. Each BOTP overload
 * first runs _buildBOTPQueryParam, which checks the required inputs and resolves bill types to
 * table define ids through the shared metadata cache, and then fills the map from target entry
 * table ids to entry names.
 */
package kd.fi.v2.fah.dto.upstream.builder;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.EntityType;
import kd.fi.v2.fah.cache.meta.BosMetaThreadLocalCacheService;
import kd.fi.v2.fah.constant.enums.EvtRelationEnum;
import kd.fi.v2.fah.dto.upstream.botp.BOTPQueryInParam;
import kd.fi.v2.fah.dto.upstream.service.QueryBOTPBillInfo;
import kd.fi.v2.fah.dto.upstream.service.QueryRelatedBillInfo;
import kd.fi.v2.fah.utils.FahEntityMetaHelper;
import kd.fi.v2.fah.utils.StringUtils;

public class QueryUpStreamInParamBuilder {
    /**
     * Used by every BOTP builder method to turn an entity or bill type name into its table define
     * id.
     */
    private static final BosMetaThreadLocalCacheService metaCacheService =
            BosMetaThreadLocalCacheService.getInstance();

    /**
     * 生成用于查询关联业务单据的入参信息对象
     *
     * @param acctBookId  账簿id
     * @param acctRuleId  核算规则id
     * @param evtLineTypeId  事件行类型id
     * @param parentBillType  目标(父)单据类型
     * @param parentEntryNum  目标(父)单据上查询出来的分录实体类型
     * @param parentBillFieldNum  用于关联的目标(父)单据的关联字段名称
     * @param childQueryParam  当前单据内用于查询的所有查询条件及其查询值
     * @return  包含上述参数信息的入参对象
     */
    public static QueryRelatedBillInfo buildQueryRelatedBillInCommonInfo(long acctBookId,
                                                                         long acctRuleId,
                                                                         long evtLineTypeId,
                                                                         String parentBillType,
                                                                         String parentEntryNum,
                                                                         String parentBillFieldNum,
                                                                         Map<Object, Long> childQueryParam) {

        // Passes null for the fourth to sixth constructor arguments and fills only the parent-side
        // fields and the child query map.
        return new QueryRelatedBillInfo(acctBookId, acctRuleId, evtLineTypeId,null,
                null, null,
                parentBillType, parentEntryNum, parentBillFieldNum, childQueryParam);
    }

    /**
     * 生成用于查询关联业务单据的入参信息对象
     *
     * @param acctBookId  账簿id
     * @param acctRuleId  核算规则id
     * @param evtLineTypeId  事件行类型id
     * @param parentBillType  目标(父)单据类型
     * @param parentBillFieldNum  用于关联的目标(父)单据的关联字段名称
     * @param childQueryParam  当前单据内用于查询的所有查询条件及其查询值
     * @return  包含上述参数信息的入参对象
     */
    public static QueryRelatedBillInfo buildQueryRelatedBillCommonInfo(long acctBookId,
                                                                       long acctRuleId,
                                                                       long evtLineTypeId,
                                                                       String parentBillType,
                                                                       String parentBillFieldNum,
                                                                       Map<Object, Long> childQueryParam) {

        // Same as buildQueryRelatedBillInCommonInfo, except that the parent entry number is also
        // passed as null.
        return new QueryRelatedBillInfo(acctBookId, acctRuleId, evtLineTypeId,null,
                null, null,
                parentBillType, null, parentBillFieldNum, childQueryParam);
    }

    /**
     * 生成用于查询BOTP关联的基础查询参数所需的入参信息对象
     *
     * @param acctBookId  账簿id
     * @param acctRuleId  核算规则id
     * @param evtLineTypeId  事件行类型id
     * @param childBillType  当前(子)单据的单据类型
     * @param childBillEntryNum  当前(子)单据上的分录实体标识
     * @param parentBillType   目标(父)单据的单据类型
     * @param parentBillEntryNum  目标(父)单据上查询出来的分录实体类型
     * @param queryBillIds  当前单据上需要去查询的单据id
     * @return  包含上述参数信息的入参对象
     */
    public static QueryBOTPBillInfo buildQueryBOTPCommonInfo(
            long acctBookId, long acctRuleId, long evtLineTypeId,
            String childBillType, String childBillEntryNum,
            String parentBillType, String parentBillEntryNum,
            Long[] queryBillIds) {

        // The sixth and ninth constructor arguments are null, and the bill id array is passed on
        // as given without being checked here.
        return new QueryBOTPBillInfo(acctBookId, acctRuleId, evtLineTypeId,
                childBillType, childBillEntryNum, null,
                parentBillType, parentBillEntryNum, null,
                queryBillIds);
    }


    public static BOTPQueryInParam buildBOTPQueryParam(QueryBOTPBillInfo queryInfo) {
        // Only BOTP relations can become a BOTPQueryInParam, so any other relation type fails at
        // once with an IllegalArgumentException that names the info.
        if (queryInfo.getQueryRelationType() != EvtRelationEnum.BOTP) {
            throw new IllegalArgumentException("Not BOTP Query Info Type:" + queryInfo);
        }

        // The declared type of getTargetParentEntryNum decides which four-argument overload runs.
        // Either one checks the types and ids again through _buildBOTPQueryParam.
        BOTPQueryInParam result = buildBOTPQueryParam(
                queryInfo.getSrcChildBillType(),
                queryInfo.getTargetParentBillType(),
                queryInfo.getTargetParentEntryNum(),
                queryInfo.getChildQueryParams()
        );
        // Stores the originating info on the result, which keeps the book, rule and event line
        // type next to the resolved ids.
        result.setSourceQueryInfo(queryInfo);

        return result;
    }

    private static BOTPQueryInParam _buildBOTPQueryParam(String	childEntityType,
                                                  String lookupTargetBillType,
                                                  Long[] queryBillIds) {

        // All three inputs are required. A type name that StringUtils.isEmpty rejects, or a null
        // or zero-length id array, throws IllegalArgumentException before any metadata lookup.
        if (StringUtils.isEmpty(childEntityType)) {
            throw new IllegalArgumentException("Query Source Bill Type is empty!");
        }
        if (StringUtils.isEmpty(lookupTargetBillType)) {
            throw new IllegalArgumentException("Lookup Target Bill Type is empty!");
        }
        if (queryBillIds == null || queryBillIds.length == 0) {
            throw new IllegalArgumentException("Query Source Bill Id is empty!");
        }

        BOTPQueryInParam result = new BOTPQueryInParam();

        // The queried entity and the target bill are both stored as table define ids taken from
        // the cache, not as names.
        result.setQueryEntityMetaTableId(metaCacheService.getTableDefineId(childEntityType));
        result.setLookupTargetBillMetaTableId(
                metaCacheService.getTableDefineId(lookupTargetBillType));
        result.setQueryBillIds(queryBillIds);

        return result;
    }

    /**
     * 构造BOTP关联的基础查询参数所需的入参对象
     */
    public static BOTPQueryInParam buildBOTPQueryParam(String	childEntityType,
                                                String lookupTargetBillType,
                                                List<String> lookupTargetEntryTypes,
                                                Long[] queryBillIds) {
        BOTPQueryInParam result = _buildBOTPQueryParam(childEntityType, lookupTargetBillType, queryBillIds);

        List<String> entryNames;
        int entityCnt;

        // When no entry types are given, every field of the target bill whose type is EntityType
        // is collected by name, and the helper's int return value sets the map's initial capacity.
        // For example, an empty list for a bill with two such fields gives two candidate names.
        if (lookupTargetEntryTypes == null || lookupTargetEntryTypes.isEmpty()) {
            entryNames = new LinkedList();
            entityCnt = FahEntityMetaHelper.findMatchFieldsByType(
                    lookupTargetBillType, EntityType.class,
                    (idx, prop) -> entryNames.add(prop.getName()));
        } else {
            entryNames = lookupTargetEntryTypes;
            entityCnt = lookupTargetEntryTypes.size();
        }

        // Keyed by table define id, with the entry name as the value; it is attached to the result
        // before the loop fills it.
        Map<Long, String> lookupTargetEntityTypes = new HashMap(entityCnt);
        result.setLookupTargetEntityTypes(lookupTargetEntityTypes);

        Long tableId;
        for (String en : entryNames) {
            // Names the cache cannot resolve are skipped without an error. If two names resolve to
            // the same id, only the later one is kept.
            if ((tableId = metaCacheService.getTableDefineId(en)) == null) {
                continue;
            }
            lookupTargetEntityTypes.put(tableId, en);
        }

        return result;
    }

    public static BOTPQueryInParam buildBOTPQueryParam(String	childEntityType,
                                                String lookupTargetBillType,
                                                String leafEntityType,
                                                Long[] queryBillIds) {

        // An empty leaf type falls back to the list overload with an empty list, so all entry
        // types of the target bill are discovered.
        if (StringUtils.isEmpty(leafEntityType)) {
            return buildBOTPQueryParam(
                    childEntityType, lookupTargetBillType, Collections.EMPTY_LIST, queryBillIds);
        }

        BOTPQueryInParam result = _buildBOTPQueryParam(childEntityType, lookupTargetBillType, queryBillIds);

        // Otherwise the id-to-name map comes from FahEntityMetaHelper.getAllParentEntityTableIndex
        // for the leaf type within the target bill, once the shared checks have passed.
        result.setLookupTargetEntityTypes(FahEntityMetaHelper.getAllParentEntityTableIndex(
                lookupTargetBillType, leafEntityType));

        return result;
    }

}
