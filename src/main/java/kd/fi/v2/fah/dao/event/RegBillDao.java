/*
 * Reads and updates the registered source bill table, which records for each source bill type
 * which field holds its org and which holds its date. Single lookups return an empty string when
 * the type is not registered, while batch lookups leave unregistered types out of the map. The
 * batch methods return an empty map for an empty collection without querying. Enable flags are
 * written in their own transaction, and the rule-existence check merges results from two other
 * DAOs.
 */
package kd.fi.v2.fah.dao.event;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dao.config.event.FahDispatchRuleDaoImpl;

public class RegBillDao {

    /**
     * Used as the DataSet label for the batch queries.
     */
    private static final String algoKey = "kd.fi.v2.fah.dao.event.RegBillDao";

    public static String querySrcOrg(String srcBillType) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fsrcbillorgfield from t_fah_regbill where fsrcbilltype=?", srcBillType);
        // The handler reads only the first row; when none exists the result is an empty string,
        // not null.
        String srcOrg = DB.query(DBRoute.of("ai"),sqlBuilder,resultSet -> {
            if (resultSet.next()) {
                return resultSet.getString("fsrcbillorgfield");
            }
            return "";
        });
        return srcOrg;
    }

    /**
     * Keys are source bill types; if a type had duplicate rows, the last row read wins.
     */
    public static Map<String, String> batchQuerySrcOrg(Collection<String> srcBillTypes) {
        if(srcBillTypes.isEmpty()){
            return new HashMap<>();
        }
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fsrcbilltype,fsrcbillorgfield from t_fah_regbill where ")
                .appendIn(" fsrcbilltype ",srcBillTypes.toArray());
        Map<String,String> orgMap = new HashMap<>();
        try(DataSet rows = DB.queryDataSet(algoKey,DBRoute.of("ai"),sqlBuilder)){
            rows.forEach(row->orgMap.put(row.getString("fsrcbilltype"), row.getString("fsrcbillorgfield")));
        }
        return orgMap;
    }

    /**
     * Same lookup as querySrcOrg, but reads the date field name; unregistered types give an empty
     * string.
     */
    public static String querySrcDate(String srcBillType) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fsrcbilldatefield from t_fah_regbill where fsrcbilltype=?", srcBillType);
        String srcDate = DB.query(DBRoute.of("ai"),sqlBuilder,resultSet -> {
            if (resultSet.next()) {
                return resultSet.getString("fsrcbilldatefield");
            }
            return "";
        });
        return srcDate;
    }

    /**
     * Fetches both field names in one query. Each pair holds the org field first and the date
     * field second.
     */
    public static Map<String,PairTuple<String, String>> batchQuerySrcOrgAndSrcDate(Collection<String> srcBillTypes) {
        if(srcBillTypes.isEmpty()){
            return new HashMap<>();
        }
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fsrcbilltype,fsrcbillorgfield,fsrcbilldatefield from t_fah_regbill where ")
                .appendIn(" fsrcbilltype ",srcBillTypes.toArray());
        Map<String,PairTuple<String, String>> map = new HashMap<>();
        try(DataSet rows = DB.queryDataSet(algoKey,DBRoute.of("ai"),sqlBuilder)){
            rows.forEach(row->map.put(row.getString("fsrcbilltype"),
                    new PairTuple<>(row.getString("fsrcbillorgfield"), row.getString("fsrcbilldatefield"))));
        }
        return map;
    }

    public static Map<String,String> batchQuerySrcDate(Collection<String> srcBillTypes) {
        if(srcBillTypes.isEmpty()){
            return new HashMap<>();
        }
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fsrcbilltype,fsrcbilldatefield from t_fah_regbill where ")
                .appendIn(" fsrcbilltype ",srcBillTypes.toArray());
        Map<String,String> dateMap = new HashMap<>();
        try(DataSet rows = DB.queryDataSet(algoKey,DBRoute.of("ai"),sqlBuilder)){
            rows.forEach(row->dateMap.put(row.getString("fsrcbilltype"), row.getString("fsrcbilldatefield")));
        }
        return dateMap;
    }

    /**
     * Loads only the id, source bill type and enable properties, keyed by id, through the cached
     * loader.
     */
    public static Map<Object, DynamicObject> queryBillInfoByIds(List<Long> ids){
        QFilter filter = new QFilter("id","in",ids);
        Map<Object, DynamicObject> id2Obj = BusinessDataServiceHelper.loadFromCache("fah_regbill","id,srcbilltype,enable",filter.toArray());
        return id2Obj;
    }

    /**
     * Merges the second set into the set returned by the first query, so the result is every type
     * that has a generation rule or a dispatch scheme.
     */
    public static Set<String> hasGenOrDispatchRule(Collection<String> srcBillTypes) {
        Set<String> hasGenOrDispatch = FahEventRuleCfgDAO.queryExistBySrcBill(srcBillTypes);
        Set<String> hasScheme = FahDispatchRuleDaoImpl.queryExistBySrcBill(srcBillTypes);
        hasGenOrDispatch.addAll(hasScheme);
        return hasGenOrDispatch;
    }

    /**
     * Null or empty ids do nothing. Each id becomes one {status, id} batch entry in placeholder
     * order.
     */
    public static void updateEnable(Collection<Long> ids,String enableStatus) {
        if(ids == null || ids.isEmpty()){
            return;
        }
        String updateSql = "update t_fah_regbill set fenable=? where fid=? ";
        List<Object[]> params = ids.stream().map(id -> new Object[]{enableStatus, id}).collect(Collectors.toList());
        // Runs in a new independent transaction, so the update does not join a transaction the
        // caller already holds.
        try (TXHandle h = TX.requiresNew()) {
            try {
                DB.executeBatch(FAHCommonConstant.AI, updateSql, params);
            } catch (Exception e) {
                // Marks the transaction for rollback before rethrowing, so a failed batch leaves
                // no partial updates.
                h.markRollback();
                throw e;
            }
        }
    }
}
