/*
 * Holds the data access for event generation: looking up enabled event rules, reading event
 * headers and lines by hash code, switching status and enable flags, and moving lines from the
 * temporary line table into the formal line table. The methods that return a DataSet leave it
 * open, so the caller owns it and must close it. The other methods close their own results. A
 * typical flow reads headers by id, deletes their old formal and temporary lines, and then copies
 * freshly built temporary lines into the formal table.
 */
package kd.fi.v2.fah.dao.event;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.EvtRelationEnum;
import kd.fi.v2.fah.constant.enums.event.BizDataStatusEnum;
import kd.fi.v2.fah.models.event.eventrule.EvtRuleRelationFieldMappingDto;
import kd.fi.v2.fah.models.event.eventrule.FahEventTrackerConfig;

public class FahEventRuleDao {

    /**
     * Copies all temporary lines of one header into the formal table; the status column is filled
     * with the NO_NEED code as a literal instead of being copied from the temporary row.
     */
    private final static String COPY_TO_FORMAL_LINE = "INSERT INTO t_fah_event_line (fentryid, fid, fseq, flinetypeid, fsourceentry, " +
            "fsrcbillentryid, fsrclineruleid, famount, fcurrencyid, fbizlinestatus) " +
            "select fentryid, fid, fseq, flinetypeid, fsourceentry, fsrcbillentryid, fsrclineruleid, famount, fcurrencyid, " +
            "'" + BizDataStatusEnum.NO_NEED.getCode() + "' from t_fah_event_line_tmp where fid = ?";

    /**
     * Returns the keys of enabled rules in the given group, most recently modified first.
     */
    public static List<Object> queryMatchEventRuleIds(String billType) {
        QFilter qFilter = new QFilter("group", "=", billType);
        qFilter.and("enable", "=", "1");
        return QueryServiceHelper.queryPrimaryKeys("fah_evt_gen_rule", qFilter.toArray(), "modifytime desc", -1);
    }

    /**
     * The table and column names are put straight into the SQL text. Each params array must be
     * {newValue, headerId} to match the two placeholders, and the returned counts follow params
     * order.
     */
    public static int[] updateEventHeadStatus(String table, String column, List<Object[]> params) {
        String updateSql = "update " + table + " set " + column + " = ? where fid = ?";
        return DB.executeBatch(FAHCommonConstant.AI, updateSql, params);
    }

    /**
     * Caller must close the returned DataSet.
     */
    public static DataSet getEventData(List<Object> hashCodeList) {
        SqlBuilder sb = new SqlBuilder();
        sb.append("select fid,fhashcode,fhashcodecomp,fsrc_billtype,fsrc_billid,fpositiveeffestatus,freverseflag,fcustomflag from t_fah_event_header where ");
        sb.appendIn("fhashcode", hashCodeList);
        return DB.queryDataSet(FahEventRuleDao.class.getName(), FAHCommonConstant.AI, sb);
    }

    /**
     * Returns id to enable flag for the given ids in tableName; ids with no row are absent from
     * the map, so callers must not treat absence as false without checking.
     */
    public static Map<Long, Boolean> getEvtDataEnable(List<Long> lineTypeIdList, String tableName) {
        SqlBuilder sb = new SqlBuilder();
        sb.append("select fid,fenable from ");
        sb.append(tableName);
        sb.append(" where ");
        sb.appendIn("fid", lineTypeIdList.toArray());
        Map<Long, Boolean> objectHashMap = new HashMap<>(lineTypeIdList.size());
        try (DataSet dataset = DB.queryDataSet(FahEventRuleDao.class.getName(), FAHCommonConstant.AI, sb)) {
            while (dataset.hasNext()) {
                Row row = dataset.next();
                objectHashMap.put(row.getLong("fid"), row.getBoolean("fenable"));
            }
        }
        return objectHashMap;
    }

    /**
     * Caller must close the returned DataSet; rows are lines whose own hash code matches, not
     * lines of matching headers.
     */
    public static DataSet getEventLineData(List<Object> hashCodeList) {
        SqlBuilder sb = new SqlBuilder();
        sb.append("select a.fid,a.fentryid,a.fhashcode,a.fhashcodecomp,a.ffieldnumber,a.fsrcbillentryid,a.fcustomflag from t_fah_event_line a where ");
        sb.appendIn("a.fhashcode", hashCodeList);
        return DB.queryDataSet(FahEventRuleDao.class.getName(), FAHCommonConstant.AI, sb);
    }

    /**
     * Caller must close the returned DataSet.
     */
    public static DataSet queryEvtHeads(Collection<Long> evtHeadIds) {
        SqlBuilder sb = new SqlBuilder();
        sb.append("select fid,fsrc_billtype,fsrc_billid,fruleid,fsourceentry,fsourceentryid from t_fah_event_header where ");
        sb.appendIn("fid", evtHeadIds.toArray());
        return DB.queryDataSet(FahEventRuleDao.class.getName(), FAHCommonConstant.AI, sb);
    }

    /**
     * Runs two separate statements, formal lines first and then temporary lines. This method opens
     * no transaction of its own.
     */
    public static void deleteEvtLineAndErr(Collection<Long> evtHeadIds) {
        SqlBuilder sb = new SqlBuilder();
        sb.append("delete from t_fah_event_line where ");
        sb.appendIn("fid", evtHeadIds.toArray());
        DB.execute(FAHCommonConstant.AI, sb);
        SqlBuilder sbErr = new SqlBuilder();
        sbErr.append("delete from t_fah_event_line_tmp where ");
        sbErr.appendIn("fid", evtHeadIds.toArray());
        DB.execute(FAHCommonConstant.AI, sbErr);
    }

    /**
     * Each Object[] holds one header id, and executeBatch runs the copy once per entry; null or
     * empty input does nothing. This runs on the FI route, while the rest of the class uses AI.
     */
    public static void copyDataToFormalLine(List<Object[]> fidList) {
        if (CollectionUtils.isEmpty(fidList)) {
            return;
        }
        DB.executeBatch(FAHCommonConstant.FI, COPY_TO_FORMAL_LINE, fidList);
    }

    /**
     * True only when at least one relation row with a recognized relation type exists for the rule
     * and line type; null arguments give false without querying.
     */
    public static boolean checkEvtLineWithRelation(Long evtRuleId, Long lineTypeId) {
        if (null == evtRuleId || null == lineTypeId) {
            return false;
        }
        Map<Long, List<FahEventTrackerConfig>> result = queryEvtRelationInfo(evtRuleId, lineTypeId);
        return !result.isEmpty();
    }

    /**
     * 根据事件规则ID，返回单据关联的单据类型信息
     */
    public static Map<Long, List<FahEventTrackerConfig>> queryEvtRelationInfo(Long evtRuleId, Long lineTypeId) {
        // A null rule id returns an empty map; a null line type means the query covers every line
        // of the rule.
        if (null != evtRuleId) {
            QFilter qFilter = new QFilter("id", "=", evtRuleId);
            if (null != lineTypeId) {
                qFilter.and(new QFilter("evtrule_line.entry_linetype", "=", lineTypeId));
            }
            DynamicObjectCollection collection = QueryServiceHelper.query("fah_evt_gen_rule",
                    "id evtrule,evtrule_line.entry_linetype linetype,evtrule_line.relationentity.evtrule_rel evtrule_rel,evtrule_line.relationentity.billtype_rel billtype_rel,evtrule_line.relationentity.relationtype relationtype,evtrule_line.relationentity.relationdetails relationdetails",
                    qFilter.toArray());
            if (null != collection && !collection.isEmpty()) {
                Map<Long, List<FahEventTrackerConfig>> result = new HashMap<>(collection.size());
                for (DynamicObject row : collection) {
                    Long evtRule = row.getLong("evtrule");
                    Long lineType = row.getLong("linetype");
                    String billTypeRel = row.getString("billtype_rel");
                    // Rows whose relation type code maps to no enum value are skipped, so a rule
                    // with only such rows yields an empty result map.
                    EvtRelationEnum relationType = EvtRelationEnum.getEnum(row.getString("relationtype"));
                    if (null != relationType) {
                        FahEventTrackerConfig trackerConfig = new FahEventTrackerConfig(lineType, evtRule, billTypeRel, relationType);

                        // Only bill-field relations carry a JSON field mapping; other relation
                        // types keep the config without one.
                        if (EvtRelationEnum.BILL_FIELD == relationType) {
                            String relationDetails = row.getString("relationdetails");
                            if (StringUtils.isNotEmpty(relationDetails)) {
                                EvtRuleRelationFieldMappingDto mappingDto = JSON.parseObject(relationDetails, EvtRuleRelationFieldMappingDto.class);
                                trackerConfig.setFieldMappingDto(mappingDto);
                            }
                        }
                        // Groups configs by line type, so one line type with several relation rows
                        // gets a list with one entry each.
                        result.computeIfAbsent(lineType, v -> new ArrayList<>()).add(trackerConfig);
                    }
                }
                return result;
            }
        }
        return Collections.emptyMap();
    }
}
