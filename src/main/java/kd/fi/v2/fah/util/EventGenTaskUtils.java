/*
 * Query and update helpers used while generating events. Most read the fah_regbill registration
 * entity through QueryServiceHelper to get registered source bill types, their date and org field
 * keys, and the allowed status lists. One reads event header ids for a request with raw SQL. The
 * update methods forward to FahRequestTaskDaoImpl and differ only in the flag they pass.
 */
package kd.fi.v2.fah.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dao.task.FahRequestTaskDaoImpl;
import kd.fi.v2.fah.utils.StringUtils;

public class EventGenTaskUtils {
    /**
     * Collects the fid of every t_fah_event_header row with the given request id into a set. The
     * request id is bound as a parameter, and the data set is closed when the block exits.
     */
    public static Set<Long> queryEventPksByRequestId(Long requestId) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fid from t_fah_event_header where frequestid = ?", requestId);
        try (DataSet dataSet = DB.queryDataSet("queryEventPksByRequestId", FAHCommonConstant.AI, sqlBuilder)) {
            Set<Long> result = new HashSet<>(16);
            while (dataSet.hasNext()) {
                result.add(dataSet.next().getLong("fid"));
            }
            return result;
        }
    }

    /**
     * Only registrations with enable "1" are read, and the set drops duplicate bill types.
     */
    public static Set<String> getRegisteredBillNums() {
        DynamicObjectCollection result =
                QueryServiceHelper.query("fah_regbill", "srcbilltype",
                        new QFilter[] {new QFilter("enable", "=", "1")});
        Set<String> objects = new HashSet<>(result.size());
        for (DynamicObject obj : result) {
            objects.add(obj.getString("srcbilltype"));
        }
        return objects;
    }

    /**
     * Returns a pair of (date field, org field) for each bill type. Unlike the other lookups it
     * does not filter on enable. If a bill type is registered more than once, the last row read
     * wins.
     */
    public static Map<String, PairTuple<String, String>> getDateOrgFiledByBillTypes(Collection<String> billTypes) {
        DynamicObjectCollection result =
                QueryServiceHelper.query("fah_regbill", "srcbilltype,srcbilldatefield,srcbillorgfield",
                        new QFilter[] {new QFilter("srcbilltype", "in", billTypes)});
        Map<String, PairTuple<String, String>> map = new HashMap<>(result.size());
        for (DynamicObject obj : result) {
            map.put(obj.getString("srcbilltype"), new PairTuple<>(obj.getString("srcbilldatefield"), obj.getString("srcbillorgfield")));
        }
        return map;
    }

    /**
     * Returns the raw rows of enabled registrations, including the status column, for callers that
     * need all four fields together.
     */
    public static DynamicObjectCollection getRegisterDateOrgFiled() {
            return QueryServiceHelper.query("fah_regbill",
                    "srcbilltype,srcbilldatefield,srcbillorgfield,srcbillstatus",
                    new QFilter[] {new QFilter("enable", "=", "1")});
    }

    /**
     * Passes false as the third argument; the biz-data-error variant below passes true and is
     * otherwise the same.
     */
    public static void updateFahRequestTask(Long requestId, String message) {
        FahRequestTaskDaoImpl.updateFahRequestTask(requestId, message, false);
    }

    public static void updateFahRequestTaskWithBizDataErr(Long requestId, String message) {
        FahRequestTaskDaoImpl.updateFahRequestTask(requestId, message, true);
    }

    /**
     * Maps each bill type to its list of allowed statuses parsed from srcbillstatus. If a bill
     * type has several rows, the last row read replaces the earlier ones.
     */
    public static Map<String, List<String>> genBillTypeStatusMap(Collection<String> billTypes) {
        DynamicObjectCollection collection = QueryServiceHelper.query("fah_regbill",
                "srcbilltype,srcbillstatus",
                new QFilter[] {new QFilter("srcbilltype", "in", billTypes)});
        Map<String, List<String>> result = new HashMap<>(collection.size());
        collection.stream().forEach(o -> {
            List<String> list =
                    result.put(o.getString("srcbilltype"), generateStatusList(o.getString("srcbillstatus")));

        });
        return result;
    }

    /**
     * Splits on commas and keeps the non-empty pieces in order, so "A,,C" gives [A, C].
     */
    private static List<String> generateStatusList(String srcbillstatus) {
        String[] split = srcbillstatus.split(",");
        LinkedList<String> list = new LinkedList<>();
        for (String s : split) {
            if(StringUtils.isNotEmpty(s)){
                list.add(s);
            }
        }
        return list;
    }
}
