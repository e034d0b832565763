/*
 * Finds the enabled business-unit ledger books that one operating organization may use for one
 * account purpose. It first reads the accounting systems that list the organization as a business
 * org and records which finance organizations each system maps it to. It then reads the book ids
 * configured for the purpose. Finally it queries books that match all three sets and keeps only
 * those whose organization is mapped under that same book's accounting system. Each data set is
 * closed by try-with-resources before the next query runs.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.models.xla.XLAAccountBook;

/**
 * 账簿集合取值-账套体系
 * 总账账簿所属经营业务组织，需等于经营业务组织对应财务组织
 * 总账账簿所使用的账套类型，被该组织选中作为包含账套
 */
public class AccountSystemGetValueServiceImpl implements IAccountBookGetValueService {

    @Override
    public Collection<XLAAccountBook> getValue(Long orgId, Long accountPurposeId) {
        // Empty when no system or book matches, so callers get an empty collection, never null.
        Collection<XLAAccountBook> result = new ArrayList<>();
        // 账簿所属经营业务组织，需等于经营业务组织对应财务组织
        Set<Long> orgIds = new HashSet<>(16);
        // 经营业务组织【财务组织】 对应 账套体系【对应的组织】关系
        Map<Long, Set<Long>> sysAndOrgCache = new HashMap<>(8);

        // 准备相关条件
        // 1. 经营业务组织【财务组织】
        // 2. 账套体系
        // 3. 账套体系【对应财务组织】
        try (DataSet queryDataSet = QueryServiceHelper.queryDataSet("kd.fi.v2.fah.getvaluehandle.AccountSystemGetValueServiceImpl", "bd_accountingsys", "id,bizorgentry.bizorg bizorg,bizorgentry.bizacctorg bizacctorg",
            new QFilter("bizorgentry.bizorg", "=", orgId).toArray(), null)) {
            for (Row row : queryDataSet) {
                Long bizAcctOrg = row.getLong("bizacctorg");
                orgIds.add(bizAcctOrg);
                // 经营业务组织【财务组织】对应账套体系【组】
                sysAndOrgCache.computeIfAbsent(row.getLong("id"), v -> new HashSet<>()).add(bizAcctOrg);
            }
        }

        // 取总账账簿所使用的账套类型，被该组织选中作为包含账套
        Set<Long> accountBookIds = new HashSet<>(8);
        // Reads every book id configured under the account purpose id.
        String sql = "select faccountbookid from t_fah_evt_accountbookcfg where fid = " + accountPurposeId;

        try (DataSet queryDataSet = DB.queryDataSet("kd.fi.v2.fah.getvaluehandle.AccountSystemGetValueServiceImpl", FAHCommonConstant.FI, sql)) {
            for (Row row : queryDataSet) {
                accountBookIds.add(row.getLong("faccountbookid"));
            }
        }
        try (DataSet queryDataSet = QueryServiceHelper.queryDataSet("kd.fi.v2.fah.getvaluehandle.AccountSystemGetValueServiceImpl", "gl_accountbook", "org.id,id,bookstype.id,accountingsys.id,basecurrency.id,"
            + "accounttable.id,periodtype.id,exratetable.id,curperiod.id", new QFilter[] {
            new QFilter("org", "in", orgIds),
            new QFilter("id", "in", accountBookIds),
            new QFilter("isbizunit", "=", Boolean.TRUE),
            new QFilter("accountingsys", "in", sysAndOrgCache.keySet()),
            new QFilter("enable", "=", Boolean.TRUE)
        }, null)) {
            for (Row row : queryDataSet) {
                Long actOrgId = row.getLong("org.id");
                // The in-filters check organization and system separately, so this test requires
                // them as a pair. For example, suppose org 10 entered orgIds through system 2, but
                // system 1 maps only org 20. A book of org 10 on system 1 then passes the query
                // but is dropped here.
                Set<Long> currSysOrgIds = sysAndOrgCache.get(row.getLong("accountingsys.id"));
                if (currSysOrgIds != null && currSysOrgIds.contains(actOrgId)) {
                    XLAAccountBook xlaBook = new XLAAccountBook(row.getLong("id"), actOrgId, row.getLong("basecurrency.id"), row.getLong("bookstype.id"),
                        row.getLong("accounttable.id"), row.getLong("periodtype.id"), row.getLong("exratetable.id"), row.getLong("curperiod.id"));
                    result.add(xlaBook);
                }
            }
        }
        return result;
    }
}
