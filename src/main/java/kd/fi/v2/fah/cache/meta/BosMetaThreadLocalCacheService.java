/*
 * Looks up the table ID of a bill or entry entity in the metadata table t_meta_entityinfo. Each
 * answer is kept in a per-thread map, so a name is queried at most once per thread. Null or empty
 * names return null without a query.
 */
package kd.fi.v2.fah.cache.meta;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * 平台元数据的线程内缓存：实体(单据头或分录)的表ID，同一请求内只查一次
 */
public class BosMetaThreadLocalCacheService {

    private static final String TABLE_DEFINE_CACHE_KEY = "BosMetaThreadLocalCacheService.tableDefineId";

    private static final BosMetaThreadLocalCacheService instance = new BosMetaThreadLocalCacheService();

    public static BosMetaThreadLocalCacheService getInstance() {
        return instance;
    }

    /**
     * 实体的表ID：单据类型取其单据头的表；分录标识只在唯一属于一个单据时才有表ID，
     * 多个单据都有同名分录(如 entryentity)时无法确定，返回null
     *
     * @param entityName 单据类型或分录标识
     */
    public Long getTableDefineId(String entityName) {
        if (entityName == null || entityName.isEmpty()) {
            return null;
        }
        // Null answers are stored too. containsKey tells them apart from names never asked, so
        // those names are not queried again.
        Map<String, Long> cache = ThreadCache.get(TABLE_DEFINE_CACHE_KEY, HashMap::new);
        if (cache.containsKey(entityName)) {
            return cache.get(entityName);
        }
        Long tableId = null;
        int entityCnt = 0;
        String sql = "select fid, ftableid from t_meta_entityinfo where fentitykey = ?";
        try (DataSet rows = DB.queryDataSet(BosMetaThreadLocalCacheService.class.getName(), DBRoute.meta, sql, new Object[]{entityName})) {
            for (Row row : rows) {
                // A row whose fid equals the name, ignoring case, is the bill itself, and its
                // table is taken at once. Other rows are counted, and the last table seen is kept.
                if (entityName.equalsIgnoreCase(row.getString("fid"))) {
                    tableId = row.getLong("ftableid");
                    entityCnt = 1;
                    break;
                }
                tableId = row.getLong("ftableid");
                entityCnt++;
            }
        }
        // No matching rows, as for an unknown name, gives a count of 0 and also yields null.
        if (entityCnt != 1) {
            tableId = null;
        }
        cache.put(entityName, tableId);
        return tableId;
    }
}
