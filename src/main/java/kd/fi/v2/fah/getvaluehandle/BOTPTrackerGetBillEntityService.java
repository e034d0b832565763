/*
 * Walks BOTP link tables upstream from a source bill entry until it reaches a row that belongs to
 * the configured target bill type, and returns that row's source id. The entry point gets three
 * things from metadata: the target bill's table ids, the source entry's table id, and the source
 * bill's tracker table name. The private walker then queries one level per call and recurses with
 * the next upstream table and id. The DAO and cache instances are static singletons, and so is
 * this service.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.EntityMetadataCache;
import kd.fi.v2.fah.cache.meta.BosMetaThreadLocalCacheService;
import kd.fi.v2.fah.dao.FahBosMetaEntityDao;
import kd.fi.v2.fah.dao.FahGenerateXLADataDao;
import kd.fi.v2.fah.dao.FahXLADaoImpl;
import kd.fi.v2.fah.dao.engine.common.FahQueryUpStreamRecordDaoImpl;
import kd.fi.v2.fah.models.event.eventrule.FahEventTrackerConfig;

/**
 * BOTP关联关系取值服务
 */
public class BOTPTrackerGetBillEntityService implements ITrackerGetBillEntityService {

    private final static BosMetaThreadLocalCacheService metaCacheService = BosMetaThreadLocalCacheService.getInstance();
    /**
     * 溯源单据关联表查询
     */
    private static final FahQueryUpStreamRecordDaoImpl upstreamDao = FahQueryUpStreamRecordDaoImpl.getInstance();

    private static final FahXLADaoImpl xlaDao = FahXLADaoImpl.getInstance();

    private static final BOTPTrackerGetBillEntityService instance = new BOTPTrackerGetBillEntityService();

    public static BOTPTrackerGetBillEntityService getInstance() {
        return instance;
    }

    /**
     * A null config gives null without any metadata lookup.
     */
    @Override
    public Object getTrackerEntityData(FahEventTrackerConfig config, String src_billEntity, String sourceEntry, Long src_billEntityId) {
        if (config == null) {
            return null;
        }
        // Only the values of this map are used below, as the set of tables that ends the walk.
        Map<String, Long> tarEntity_allTableId = FahBosMetaEntityDao.getAllTableIdFromEntity(config.getTarBillType());
        // Looks up the source entry's table id by entry name in the source bill's table map. An
        // unknown entry name gives null.
        Long srcEntityTableId = FahBosMetaEntityDao.getAllTableIdFromEntity(src_billEntity).get(sourceEntry);
        String tableName = EntityMetadataCache.getLinkSet(src_billEntity).getTrackerTable();
        Object data = getTrackerSourceEntityData(srcEntityTableId, tarEntity_allTableId, src_billEntityId, tableName);
        if (data == null && src_billEntity.equals(sourceEntry)) {
        }
        return data;
    }

    /**
     * Each level reads the rows linked to the current entry in the given tracker table. The
     * tracker table for the next level comes from the bill type that owns the next table id.
     */
    private Object getTrackerSourceEntityData(Long srcEntityTableId, Map<String, Long> tarEntity_allTableId, Long currEntryId, String tableName) {
        Object result = null;
        Long next_srcEntityTableId = 0L;
        Long next_currEntityId = 0L;
        try (DataSet queryDataSet = FahGenerateXLADataDao.queryBillSourceData(tableName, srcEntityTableId, currEntryId)) {
            Set<Long> tableIds = new HashSet<>(tarEntity_allTableId.values());
            for (Row row : queryDataSet) {
                Long fstableid = row.getLong("fstableid");
                Long fsid = row.getLong("fsid");
                // 在目标单据分录集合中，取值
                if (tableIds.contains(fstableid)) {
                    result = fsid;
                    break;
                }
                // 不在目标单据分录中，则取下一次的，上游分录表id和分录id
                next_srcEntityTableId = fstableid;
                next_currEntityId = fsid;
            }
        }
        // 未取到值且存在上层单据时，继续向上追溯
        if (result == null && next_srcEntityTableId != 0L && next_currEntityId != 0L) {
            String billTypeFromTableId = FahBosMetaEntityDao.getBillTypeFromTableId(next_srcEntityTableId);
            String next_tableName = EntityMetadataCache.getLinkSet(billTypeFromTableId).getTrackerTable();
            return getTrackerSourceEntityData(next_srcEntityTableId, tarEntity_allTableId, next_currEntityId, next_tableName);
        }
        return result;
    }
}
