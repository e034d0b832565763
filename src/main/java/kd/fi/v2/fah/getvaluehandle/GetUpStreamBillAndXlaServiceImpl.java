/*
 * Serves upstream lookups through one shared instance, whose DAO handles are static singletons
 * used by every call. queryUpStreamXlaResult validates the query info, then dispatches on its
 * relation type to one of three protected lookups. Each lookup returns child-to-parent matches
 * plus unmatched ids. The matched parent ids then go to the XLA DAO in a single query, and the
 * outcome of that query is folded into a result that already holds the parent stage's id lists.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.List;
import java.util.Map;

import kd.bos.entity.botp.runtime.BFRowId;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.cache.meta.BosMetaThreadLocalCacheService;
import kd.fi.v2.fah.dao.FahXLADaoImpl;
import kd.fi.v2.fah.dao.engine.common.FahQueryUpStreamRecordDaoImpl;
import kd.fi.v2.fah.dto.upstream.botp.BOTPQueryResult;
import kd.fi.v2.fah.dto.upstream.builder.QueryUpStreamInParamBuilder;
import kd.fi.v2.fah.dto.upstream.service.CustomQueryRelatedBillInfo;
import kd.fi.v2.fah.dto.upstream.service.ICustomQueryRelatedBillRecordPlugin;
import kd.fi.v2.fah.dto.upstream.service.QueryBOTPBillInfo;
import kd.fi.v2.fah.dto.upstream.service.QueryRelatedBillInfo;
import kd.fi.v2.fah.dto.upstream.service.QueryUpStreamParentBillRecResult;
import kd.fi.v2.fah.dto.upstream.service.QueryUpStreamXlaInfo;
import kd.fi.v2.fah.dto.upstream.service.QueryUpStreamXlaResult;
import kd.fi.v2.fah.dto.upstream.xla.QueryUpStreamXlaInputParam;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * Singleton that first finds upstream parent bill records by one of three relation types. It then
 * queries XLA records for the matched parents, puts each matched XLA row into the result under its
 * child id, and merges that stage's unmatched and multi-match ids into the result.
 */
public class GetUpStreamBillAndXlaServiceImpl implements IGetUpStreamBillAndXlaService {
    private static final BosMetaThreadLocalCacheService metaCacheService = BosMetaThreadLocalCacheService.getInstance();
    /**
     * Shared DAO instances, reused across all calls to this singleton.
     */
    private static final FahQueryUpStreamRecordDaoImpl upstreamDao = FahQueryUpStreamRecordDaoImpl.getInstance();
    private static final FahXLADaoImpl xlaDao = FahXLADaoImpl.getInstance();

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final GetUpStreamBillAndXlaServiceImpl instance = new GetUpStreamBillAndXlaServiceImpl();

    public static GetUpStreamBillAndXlaServiceImpl getInstance() {
        return instance;
    }


    @Override
    public QueryUpStreamXlaResult queryUpStreamXlaResult(QueryUpStreamXlaInfo<?> queryInfo, Object param) {
        // A null query info yields null, not an empty result.
        if (queryInfo == null) {
            return null;
        }
        // Validation runs before any query, and its boolean return value is discarded.
        queryInfo.isValid(true);
        QueryUpStreamParentBillRecResult parentBillRecResult;
        // The relation type decides the cast, so a query info whose subclass does not match its
        // type fails with ClassCastException.
        switch (queryInfo.getQueryRelationType()) {
            case BOTP:
                parentBillRecResult = queryBOTPParentBillRecords((QueryBOTPBillInfo) queryInfo);
                break;
            case BILL_FIELD:
                parentBillRecResult = queryRelatedBillRecords((QueryRelatedBillInfo) queryInfo);
                break;
            case PLUGIN:
                // Only the plugin route uses param, converting it to a class name with
                // String.valueOf.
                parentBillRecResult = doCustomQueryRelatedBillRecordPlugin((CustomQueryRelatedBillInfo) queryInfo,
                    String.valueOf(param));
                break;
            default:
                throw new UnsupportedOperationException("Unknown Query Relation Type: " + this);
        }

        QueryUpStreamXlaResult result = new QueryUpStreamXlaResult();
        // The parent stage's multi-match and unmatched ids seed the result, and the XLA stage's
        // ids are appended to the same collections below.
        result.setFoundMultiResultIds(parentBillRecResult.getFoundMultiResultIds());
        result.setUnmatchedResultIds(parentBillRecResult.getUnmatchedResultIds());
        // When no parent matched, the XLA query is skipped and the result carries only the
        // parent-stage ids.
        if (!parentBillRecResult.getMatchedResult().isEmpty()) {
            QueryUpStreamXlaInputParam xlaInputParam =
                new QueryUpStreamXlaInputParam(queryInfo, parentBillRecResult.getMatchedResult().values());
            QueryUpStreamXlaResult xlaResult = xlaDao.queryUpStreamXla(xlaInputParam);
            // Each matched parent gives its child id an XLA row or an unmatched entry, even when
            // the XLA query found nothing, and each XLA id list is appended whenever it is non-null.
            if (xlaResult != null) {
                result.addMatchResults(parentBillRecResult.getMatchedResult(), xlaResult);
                if (xlaResult.getUnmatchedResultIds() != null) {
                    result.getUnmatchedResultIds().addAll(xlaResult.getUnmatchedResultIds());
                }
                if (xlaResult.getFoundMultiResultIds() != null) {
                    result.getFoundMultiResultIds().addAll(xlaResult.getFoundMultiResultIds());
                }
            }
        }
        return result;
    }

    protected QueryUpStreamParentBillRecResult queryRelatedBillRecords(QueryRelatedBillInfo queryInfo) {
        Map<Object, Long> childQueryParam = queryInfo.getChildQueryParams();
        // The result is sized by the number of query values.
        QueryUpStreamParentBillRecResult queryResult = new QueryUpStreamParentBillRecResult(childQueryParam.size());

        // The callback removes each row's value, row[0], from the map returned by
        // getChildQueryParams. A later row with the same value then finds null and is ignored.
        // With params {X→11, Y→12} and rows (X,100) and (X,101), child 11 matches parent 100 only,
        // and 12 stays unmatched.
        upstreamDao.queryRelatedBillRecords(queryInfo.getTargetParentBillType(), queryInfo.getTargetParentEntryNum(),
            queryInfo.getTargetParentLinkFieldNum(), childQueryParam.keySet().toArray(new Object[0]), row -> {
                // 每个查询值只取第一条匹配记录
                Long srcId = childQueryParam.remove(row[0]);
                if (srcId != null) {
                    queryResult.addMatchResult(srcId, (Long) row[1]);
                }
                return true;
            });
        // Whatever the callback did not remove is reported as unmatched child ids.
        queryResult.setUnmatchedResultIds(childQueryParam.values());
        return queryResult;
    }

    protected QueryUpStreamParentBillRecResult queryBOTPParentBillRecords(QueryBOTPBillInfo queryInfo) {
        // 查询BOTP上游单据: 源单ID
        Long[] childQueryParam = queryInfo.getChildQueryParams();
        QueryUpStreamParentBillRecResult queryResult = new QueryUpStreamParentBillRecResult(childQueryParam.length);

        BOTPQueryResult botpResult = upstreamDao.findBotpParentBills(QueryUpStreamInParamBuilder.buildBOTPQueryParam(queryInfo));
        // Each pair maps its key to the entry id of its BFRowId, and the outer map key is not
        // used. Multi-match ids are not filled on this route.
        for (Map.Entry<Long, List<PairTuple<Long, BFRowId>>> en : botpResult.getMatchedResult().entrySet()) {
            for (PairTuple<Long, BFRowId> pair : en.getValue()) {
                queryResult.addMatchResult(pair.getKey(), pair.getValue().getEntryId());
            }
        }
        queryResult.setUnmatchedResultIds(botpResult.getUnmatchedResultIds());
        return queryResult;
    }

    protected QueryUpStreamParentBillRecResult doCustomQueryRelatedBillRecordPlugin(CustomQueryRelatedBillInfo queryInfo,
        String pluginClassPath) {
        // An empty class path is rejected before any reflection.
        if (StringUtils.isEmpty(pluginClassPath)) {
            throw new IllegalArgumentException("Plugin Class Path is null! queryInfo=" + queryInfo);
        }
        try {
            // A new plugin instance is created on every call through its no-arg constructor, and
            // the class must implement ICustomQueryRelatedBillRecordPlugin.
            ICustomQueryRelatedBillRecordPlugin plugin =
                (ICustomQueryRelatedBillRecordPlugin) Class.forName(pluginClassPath).newInstance();
            return plugin.doCustomQueryRelatedBillRecord(queryInfo);
        } catch (Exception ex) {
            // Any Exception, including one thrown by the plugin itself, is rethrown wrapped in a
            // RuntimeException.
            throw new RuntimeException(ex);
        }
    }

}
