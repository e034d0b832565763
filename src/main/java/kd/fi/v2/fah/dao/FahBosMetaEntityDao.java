/*
 * Looks up entity metadata in t_meta_entityinfo on the meta database route, mapping between entity
 * keys, bill type ids and table ids. Each method returns a neutral value (0, an empty string or an
 * empty map) for blank or zero input without running a query. When several rows match a
 * single-value lookup, the last row read wins.
 */
package kd.fi.v2.fah.dao;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class FahBosMetaEntityDao {

    /**
     * 通过实体名称获取tableId
     *
     * @param entity 表单实体名称
     * @return tableId
     */
    public static Long getTableIdFromEntity(String entity) {
        if (StringUtils.isBlank(entity)) {
            return 0L;
        } else {
            // Stays 0 when no metadata row has this entity key.
            Long result = 0L;
            String sql = "select ftableid from t_meta_entityinfo where fentitykey = ?";

            try (DataSet queryDataSet = DB.queryDataSet(FahGenerateXLADataDao.class.getName(), DBRoute.meta, sql, new Object[]{entity})) {
                for (Row row : queryDataSet) {
                    result = row.getLong("ftableid");
                }
                return result;
            }
        }
    }

    /**
     * 通过单据类型获取所有的tableId
     *
     * @param billType 单据类型
     */
    public static Map<String, Long> getAllTableIdFromEntity(String billType) {
        Map<String, Long> result = new HashMap<>();
        if (StringUtils.isBlank(billType)) {
            return result;
        } else {
            // Every entity registered under the bill type is mapped to its table id; if an entity
            // key repeats, the last table id read is kept.
            String sql = "select fentitykey,ftableid from t_meta_entityinfo where fid = ?";

            try (DataSet queryDataSet = DB.queryDataSet(FahGenerateXLADataDao.class.getName(), DBRoute.meta, sql, new Object[]{billType})) {
                for (Row row : queryDataSet) {
                    String fentitykey = row.getString("fentitykey");
                    Long ftableid = row.getLong("ftableid");
                    result.put(fentitykey, ftableid);
                }
            }
        }

        return result;
    }

    /**
     * 通过tableid获取实体名称
     *
     * @param tableId 表id
     */
    public static String getEntityFromTableId(Long tableId) {
        if (tableId == 0L) {
            return "";
        } else {
            // Stays empty when no metadata row has this table id.
            String result = "";
            String sql = "select fentitykey from t_meta_entityinfo where ftableid = " + tableId;

            try (DataSet queryDataSet = DB.queryDataSet(FahGenerateXLADataDao.class.getName(), DBRoute.meta, sql)) {
                for (Row row : queryDataSet) {
                    result = row.getString("fentitykey");
                }
                return result;
            }
        }
    }

    /**
     * 通过tableid获取单据类型
     *
     * @param tableId 表id
     */
    public static String getBillTypeFromTableId(Long tableId) {
        if (tableId == 0L) {
            return "";
        } else {
            // Reads the fid column, which is the same bill type id that getAllTableIdFromEntity
            // takes as input.
            String result = "";
            String sql = "select fid from t_meta_entityinfo where ftableid = " + tableId;

            try (DataSet queryDataSet = DB.queryDataSet(FahGenerateXLADataDao.class.getName(), DBRoute.meta, sql)) {
                for (Row row : queryDataSet) {
                    result = row.getString("fid");
                }
                return result;
            }
        }
    }
}
