/*
 * Finds upstream records for given ids in two independent ways. findBotpParentBills resolves a set
 * of target table ids, then calls traceSourceRows for each query id. traceSourceRows reads the
 * link tracker table of the current bill type and climbs recursively through source rows until
 * they land on a target table; hits are grouped by table id. queryRelatedBillRecords instead
 * streams rows of a parent bill whose link field matches the given values to a caller predicate.
 */
package kd.fi.v2.fah.dao.engine.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.LinkSet;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dao.FahBosMetaEntityDao;
import kd.fi.v2.fah.dto.upstream.botp.BOTPQueryInParam;
import kd.fi.v2.fah.dto.upstream.botp.BOTPQueryResult;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 溯源单据关联记录的查询：按单据转换(BOTP)关联表，或按上游单据的关联字段
 */
public class FahQueryUpStreamRecordDaoImpl {

    /**
     * An eagerly created shared instance. Each call keeps its own working state in locals, so
     * calls share nothing.
     */
    private static final FahQueryUpStreamRecordDaoImpl instance = new FahQueryUpStreamRecordDaoImpl();

    public static FahQueryUpStreamRecordDaoImpl getInstance() {
        return instance;
    }

    /**
     * 从查询的每个ID出发，沿单据的关联表(fttableid/ftid -> fstableid/fsid)逐级向上，直到落在目标单据要找的表上。
     * 查询表是单据头时按单据ID(ftbillid)查关联行，是分录时按该分录的行ID查。
     */
    public BOTPQueryResult findBotpParentBills(BOTPQueryInParam inParam) {
        BOTPQueryResult result = new BOTPQueryResult();
        TableDefine queryTable = EntityMetadataCache.loadTableDefine(inParam.getQueryEntityMetaTableId());
        if (queryTable == null) {
            throw new IllegalArgumentException("Unknown Query Entity Table: " + inParam.getQueryEntityMetaTableId());
        }
        Set<Long> targetTableIds = new HashSet<>();
        // Explicit target entity types take precedence, and their keys are used as table ids.
        // Otherwise every table id reported for the target bill's entity becomes a target. An
        // unknown target bill leaves the set empty, and then every query id ends up unmatched.
        if (inParam.getLookupTargetEntityTypes() != null && !inParam.getLookupTargetEntityTypes().isEmpty()) {
            targetTableIds.addAll(inParam.getLookupTargetEntityTypes().keySet());
        } else {
            TableDefine targetBill = EntityMetadataCache.loadTableDefine(inParam.getLookupTargetBillMetaTableId());
            if (targetBill != null) {
                targetTableIds.addAll(FahBosMetaEntityDao.getAllTableIdFromEntity(targetBill.getEntityNumber()).values());
            }
        }
        // When the entity key equals the entity number, the query table is the bill header.
        // Tracing then starts from ftbillid with a null table id.
        boolean byBillId = queryTable.getEntityKey().equalsIgnoreCase(queryTable.getEntityNumber());
        for (Long queryId : inParam.getQueryBillIds()) {
            List<BFRowId> sourceRows = new ArrayList<>();
            // A fresh visited set per query id stops one id's trace from suppressing another's.
            traceSourceRows(queryTable.getEntityNumber(), byBillId ? null : queryTable.getTableId(), queryId,
                    targetTableIds, sourceRows, new HashSet<>());
            if (sourceRows.isEmpty()) {
                result.getUnmatchedResultIds().add(queryId);
                continue;
            }
            for (BFRowId sourceRow : sourceRows) {
                // Each match is paired with the query id it came from and grouped by the source
                // table it landed on, so one query id can appear under several tables.
                result.getMatchedResult().computeIfAbsent(sourceRow.getTableId(), k -> new ArrayList<>())
                        .add(new PairTuple<>(queryId, sourceRow));
            }
        }
        return result;
    }

    /**
     * 收集一行(tableId为null时为整张单据)的源单行：落在目标表上的收下，其余的继续向上追溯
     */
    private void traceSourceRows(String billType, Long tableId, Long id, Set<Long> targetTableIds,
                                 List<BFRowId> sourceRows, Set<String> visited) {
        LinkSet linkSet = EntityMetadataCache.getLinkSet(billType);
        // The visited key joins bill type, table id and row id, for example "bill_a#null#100" for
        // a header start. A cycle in the link data therefore stops instead of recursing forever. A
        // bill type without a link set contributes nothing.
        if (linkSet == null || !visited.add(billType + "#" + tableId + "#" + id)) {
            return;
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fsbillid, fstableid, fsid from " + linkSet.getTrackerTable() + " where");
        if (tableId == null) {
            sql.append("ftbillid = ?", id);
        } else {
            sql.append("fttableid = ? and ftid = ?", tableId, id);
        }
        try (DataSet rows = DB.queryDataSet(FahQueryUpStreamRecordDaoImpl.class.getName(), FAHCommonConstant.FI, sql)) {
            for (Row row : rows) {
                Long sourceTableId = row.getLong("fstableid");
                Long sourceId = row.getLong("fsid");
                // A row that is already on a target table is collected and not traced further,
                // even if it has sources of its own.
                if (targetTableIds.contains(sourceTableId)) {
                    sourceRows.add(new BFRowId(sourceTableId, row.getLong("fsbillid"), sourceId));
                    continue;
                }
                // Otherwise the source row becomes the new starting point, and its table resolves
                // to the entity whose link set is read next. A table that cannot be resolved ends
                // that branch.
                TableDefine sourceTable = EntityMetadataCache.loadTableDefine(sourceTableId);
                if (sourceTable != null) {
                    traceSourceRows(sourceTable.getEntityNumber(), sourceTableId, sourceId, targetTableIds, sourceRows, visited);
                }
            }
        }
    }

    /**
     * 在上游单据的关联字段上匹配查询值，逐行交给rowHandler：[关联字段值, 上游单据分录ID(未指定分录时为单据ID)]；
     * rowHandler返回false时停止
     */
    public void queryRelatedBillRecords(String parentBillType, String parentEntryNum, String parentLinkFieldNum,
                                        Object[] queryValues, Predicate<Object[]> rowHandler) {
        // With parentEntryNum "entryentity", the id path becomes "entryentity.id".
        String entryIdField = StringUtils.isEmpty(parentEntryNum) ? "id" : parentEntryNum + ".id";
        try (DataSet rows = QueryServiceHelper.queryDataSet(FahQueryUpStreamRecordDaoImpl.class.getName(), parentBillType,
                parentLinkFieldNum + " linkvalue, " + entryIdField + " entryid",
                new QFilter(parentLinkFieldNum, "in", queryValues).toArray(), null)) {
            for (Row row : rows) {
                // Each row becomes an Object[] of link value and id. When the handler returns
                // false the loop stops, and the try block closes the data set.
                if (!rowHandler.test(new Object[]{row.get("linkvalue"), row.getLong("entryid")})) {
                    break;
                }
            }
        }
    }
}
