/*
 * Answers whether accounting configuration records are still referenced elsewhere, and lists
 * account books already claimed by other enabled account purpose records. Each check is its own
 * query, either an existence test against the entity that would reference the record or raw SQL on
 * header tables. The methods share no state and can run in any order, and every answer reflects
 * the database at the moment of the call.
 */
package kd.fi.v2.fah.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;

public class EventUtil {

    /**
     * 日记账类型是否被引用
     * @param id 日记账类型id
     */
    public static boolean lineTypeIsQuote(Long id) {
        // True if the journal line type is used on any event generation rule line or in any
        // business dimension combination. The dimension combination query runs only when the rule
        // query finds nothing, because of the short-circuit ||.
        return QueryServiceHelper.exists("fah_evt_gen_rule",
                new QFilter[]{new QFilter("evtrule_line.entry_linetype", "=", id)}) ||
                QueryServiceHelper.exists("fah_biz_dim_combine", new QFilter[]{new QFilter("evtlinetype.fbasedataid", "=", id)});
    }

    /**
     * 核算用途是否被引用
     * @param id id
     */
    public static boolean accountPurposeIsQuote(Long id) {
        return QueryServiceHelper.exists("fah_evt_acctgroup", new QFilter[]{new QFilter("acctpurpose", "=", id)});
    }

    /**
     * Returns book number to purpose name for enabled account purpose records other than the one
     * with the given id whose entries hold any of the given books, so a caller can tell which
     * books are already taken. The number is read through the entry's account book, aliased as
     * "number".
     */
    public static Map<String, String> getAcctBookNumbers(Set<Long> acctbookIds, Object id) {
        DynamicObjectCollection datas = QueryServiceHelper.query("fah_evt_accountpurpose",
                "entryentity.accountbook.number number,name",
                new QFilter[]{new QFilter("entryentity.accountbook", "in", acctbookIds)
                .and(new QFilter("enable", "=", "1"))
                .and(new QFilter("id", "!=", id))});

        Map<String, String> numbers = new HashMap<>(16);
        // Keys are book numbers, so when two records hold the same book, the row read later
        // overwrites the earlier name.
        datas.forEach(v -> numbers.put(v.getString("number"), v.getString("name")));
        return numbers;
    }

    /**
     * 事件类是否被引用
     * @param id id
     * @return boolean
     */
    public static boolean evtClassIsQuote(Long id) {
        return QueryServiceHelper.exists("fah_evt_gen_rule", new QFilter[]{new QFilter("eventclass", "=", id)});
    }

    /**
     * 事件类型是否被引用
     * @param id id
     * @return boolean
     */
    public static boolean evtTypeIsQuote(Long id) {
        return QueryServiceHelper.exists("fah_evt_gen_rule", new QFilter[]{new QFilter("eventtype", "=", id)});
    }

    /**
     * Looks for the rule id first in the header table and then in its temporary counterpart, and
     * returns true at the first row found in either.
     */
    public static boolean acctRuleIsQuote(Long id) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fid from t_fah_ae_headers where fAcctRuleId = ?", id);
        DataSet datas = DB.queryDataSet("EventUtil.acctRuleIsQuote", FAHCommonConstant.AI, sql);
        // Each data set is closed on both branches before the method returns or issues the next
        // query, so the temporary table is queried only when the first table has no match.
        if (datas != null && datas.hasNext()) {
            datas.close();
            return true;
        }
        if (datas != null) {
            datas.close();
        }

        sql = new SqlBuilder();
        sql.append("select fid from t_fah_ae_headers_tmp where fAcctRuleId=?", id);
        datas = DB.queryDataSet("EventUtil.acctRuleIsQuote", FAHCommonConstant.AI, sql);
        if (datas != null && datas.hasNext()) {
            datas.close();
            return true;
        }
        if (datas != null) {
            datas.close();
        }

        return false;
    }
}
