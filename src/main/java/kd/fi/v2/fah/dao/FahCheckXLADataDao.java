/*
 * Loads and checks the base data used to validate XLA records: accounts, cash flow items, voucher
 * types, accounting purposes, organizations and currencies. The load methods fill maps supplied by
 * the caller instead of returning results, and they skip the query when the id set is empty or an
 * id is zero. Organization-scoped checks combine the id filter with a base data filter from
 * BaseDataServiceHelper, which is kept in ThreadCache per entity and org. The methods ending in
 * FromThreadCache memoize their existence checks in HashMaps held in ThreadCache, using
 * computeIfAbsent.
 */
package kd.fi.v2.fah.dao;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.ai.enums.BosOrgBizTypeEnum;
import kd.fi.v2.fah.dto.VoucherTypeCacheKey;
import kd.fi.v2.fah.models.xla.XLAAccount;
import kd.fi.v2.fah.models.xla.XLACashFlowItem;

/**
 * 加载XLA数据DAO
 */
public class FahCheckXLADataDao {

    /**
     * 根据组织Id过滤
     *
     * @param ids  会计科目id
     * @param orgId 组织id
     * @param acctTableId 科目表id
     * @param accountDataMap 符合条件的科目id
     */
    public static void loadAccountByOrgId(Set<Long> ids, Long orgId, Long acctTableId, Map<Long, Long> accountDataMap) {
        // filter in(ids),且 'accounttable = acctTableId',且按组织过滤
        if (ids.isEmpty() || orgId == 0 || acctTableId == 0) {
            // Nothing is added to accountDataMap when there are no ids, no org or no account
            // table.
            return;
        }
        QFilter[] filters = new QFilter[3];
        filters[0] = new QFilter("id", "in", ids);
        filters[1] = new QFilter("accounttable", "=", acctTableId);
        //从缓存中获取过滤组织过滤条件
        filters[2] =
            ThreadCache.get(FahCheckXLADataDao.class.getName() + ".loadAccountByOrgId" + "bd_accountview" + orgId,
                () -> BaseDataServiceHelper.getBaseDataFilter("bd_accountview", orgId));
        //数据库加载科目数据
        String selector = "id,number";
        // The org filter is cached under a key built from the method, the entity and orgId, so
        // repeated calls for the same org reuse it. Accounts passing all three filters are stored
        // with their id as both key and value, so the map works as a set of allowed ids.
        DynamicObjectCollection query = QueryServiceHelper.query("bd_accountview", selector, filters);
        for (DynamicObject account : query) {
            Long accountId = account.getLong("id");
            accountDataMap.put(accountId, accountId);
        }
    }

    /**
     * 查询科目信息
     */
    public static void queryAccountInfo(Set<Long> query_accountIds, Map<Long, XLAAccount> idAndAccountMap) {
        if (query_accountIds.isEmpty()) {
            return;
        }
        //数据库加载科目数据
        String selector = "id,number,checkitementry.id,checkitementry.asstactitem,accounttype.accounttype,isleaf,checkitementry.isrequire,enable";
        // load returns full objects including the checkitementry collection, which is needed to
        // read each assist item's flexfield; unlike loadAccountByOrgId, no org filter is applied.
        DynamicObject[] query = BusinessDataServiceHelper.load("bd_accountview", selector,
            new QFilter("id", "in", query_accountIds).toArray());
        for (DynamicObject account : query) {
            XLAAccount xlaAccount = new XLAAccount();
            Long accountId = account.getLong("id");
            xlaAccount.setId(accountId);
            // An account is marked profit-and-loss only when its account type value equals "4".
            xlaAccount.setProfitAndLoss(account.get("accounttype.accounttype").equals("4"));
            xlaAccount.setEnable(account.getBoolean("enable"));
            xlaAccount.setIsleaf(account.getBoolean("isleaf"));
            idAndAccountMap.put(accountId, xlaAccount);
            DynamicObjectCollection checkitementry = account.getDynamicObjectCollection("checkitementry");
            for (DynamicObject assitem : checkitementry) {
                DynamicObject asstactitem = (DynamicObject) assitem.get("asstactitem");
                boolean isrequire = assitem.getBoolean("isrequire");
                // Entries without an assist item are skipped. Every other flex field goes into the
                // assist group list, and required ones are also added to the must-fill list.
                if (asstactitem != null) {
                    String flexField = asstactitem.getString("flexfield");
                    xlaAccount.addAssgrpFlexNumber(flexField);
                    if (isrequire) {
                        xlaAccount.addMustNumber(flexField);
                    }
                }
            }
        }
    }

    /**
     * 查询主项信息
     */
    public static void queryMainItemInfo(Set<Long> query_mainItemIds, Map<Long, XLACashFlowItem> idAndMainItemMap) {
        if (query_mainItemIds.isEmpty()) {
            return;
        }
        //数据库加载主项数据
        String selector = "id,direction,assistentry.id,assistentry.asstypeid,isdealactivity,isscheduleitem,assistentry.isrequire";
        DynamicObject[] query = BusinessDataServiceHelper.load("gl_cashflowitem", selector,
            new QFilter("id", "in", query_mainItemIds).toArray());
        for (DynamicObject cashflowItem : query) {
            XLACashFlowItem xlaCashFlow = new XLACashFlowItem();
            long cfId = cashflowItem.getLong("id");
            xlaCashFlow.setId(cfId);
            xlaCashFlow.setDirection(cashflowItem.getString("direction"));
            xlaCashFlow.setIsdealactivity(cashflowItem.getBoolean("isdealactivity"));
            xlaCashFlow.setSupItem(cashflowItem.getBoolean("isscheduleitem"));
            idAndMainItemMap.put(cfId, xlaCashFlow);
            // Cash flow items use the assistentry collection and its asstypeid reference in the
            // same way accounts use checkitementry and asstactitem.
            DynamicObjectCollection checkitementry = cashflowItem.getDynamicObjectCollection("assistentry");
            for (DynamicObject assitem : checkitementry) {
                DynamicObject asstactitem = (DynamicObject) assitem.get("asstypeid");
                boolean isrequire = assitem.getBoolean("isrequire");
                if (asstactitem != null) {
                    String flexField = asstactitem.getString("flexfield");
                    xlaCashFlow.addAssgrpFlexNumber(flexField);
                        if (isrequire) {
                            // Required flex fields are added directly to the collection returned
                            // by getMustNumber.
                            xlaCashFlow.getMustNumber().add(flexField);
                        }
                }
            }
        }
    }

    /**
     * 根据组织Id过滤
     *
     * @param ids  现金流量项目id
     * @param orgId 组织id
     * @param itemDataMap 符合条件的现金流量项目id
     */
    public static void loadItemByOrgId(Set<Long> ids, Long orgId, Map<Long, Long> itemDataMap) {
        // filter in(ids),且按组织过滤
        if (ids.isEmpty() || orgId == 0) {
            return;
        }
        QFilter[] filters = new QFilter[2];
        filters[0] = new QFilter("id", "in", ids);
        //从缓存中获取组织过滤条件
        filters[1] = ThreadCache.get(FahCheckXLADataDao.class.getName() + ".loadItemByOrgId" + "gl_cashflowitem" + orgId,
            () -> BaseDataServiceHelper.getBaseDataFilter("gl_cashflowitem", orgId));
        //数据库加载现金流量项目数据
        String selector = "id,number";
        // Unlike loadAccountByOrgId, there is no account-table condition, only the id list and the
        // cached org filter.
        DynamicObjectCollection query = QueryServiceHelper.query("gl_cashflowitem", selector, filters);
        for (DynamicObject item : query) {
            Long itemId = item.getLong("id");
            itemDataMap.put(itemId, itemId);
        }
    }


    /**
     * 根据组织Id过滤
     *
     * @param voucherTypeId 凭证类型id
     * @param orgId 组织id
     * @return 凭证类型与组织的校验结果
     */
    public static Boolean checkVoucherTypeByOrgId(Long voucherTypeId, Long orgId) {
        // A zero voucher type id or org id returns false without querying.
        if(voucherTypeId == 0 || orgId == 0) {
            return false;
        } else {
            QFilter[] filters = new QFilter[2];
            // The single id is passed with the in operator, and exists is true only when that
            // voucher type also passes the org's base data filter.
            filters[0] = new QFilter("id", "in", voucherTypeId);
            //从缓存中获取过滤组织
            filters[1] = ThreadCache.get(FahCheckXLADataDao.class.getName() + ".checkVoucherTypeByOrgId" + "gl_vouchertype" + orgId,
                () -> BaseDataServiceHelper.getBaseDataFilter("gl_vouchertype", orgId));
            return QueryServiceHelper.exists("gl_vouchertype", filters);
        }
    }

    /**
     * 从缓存中查询事件用途是否启用
     * @param accountPurposeId
     */
    public static boolean checkAcctPurpDataFromThreadCache(long accountPurposeId) {
        // Results are memoized per purpose id, so checkAcctPurpData runs once per id for as long
        // as ThreadCache holds the map.
        Map<Long, Boolean> acctPurpDataExistsInCache = (Map) ThreadCache.get("FahCheckXLADataDao.checkAcctPurpDataFromThreadCache", HashMap::new);
        return acctPurpDataExistsInCache.computeIfAbsent(accountPurposeId, FahCheckXLADataDao::checkAcctPurpData);
    }

    /**
     * 查询事件用途是否启用
     * @param accountPurposeId
     */
    public static boolean checkAcctPurpData(long accountPurposeId) {
        // A purpose counts only if it exists and is enabled; a disabled purpose and a missing
        // purpose both give false.
        return QueryServiceHelper.exists("fah_evt_accountpurpose",
            new QFilter[]{new QFilter("id", "=", accountPurposeId), new QFilter("enable", "=", true)});
    }

    /**
     * 从缓存中查询组织是否是核算组织
     * @param orgId
     */
    public static boolean checkOrgDataFromThreadCache(Long orgId) {
        HashMap<Long, Boolean> orgDataCache = (HashMap) ThreadCache.get("FahCheckXLADataDao.checkOrgDataFromThreadCache", HashMap::new);
        return orgDataCache.computeIfAbsent(orgId, FahCheckXLADataDao::checkIsAccountingOrg);
    }

    /**
     * 查询组织是否是核算组织
     * @param orgId
     */
    public static boolean checkIsAccountingOrg(Long orgId) {
        // The org must exist, be enabled and carry the accounting business type flag named by
        // BosOrgBizTypeEnum.ACCOUNTING.
        return QueryServiceHelper.exists("bos_org",
            new QFilter[]{new QFilter("id", "=", orgId), new QFilter("enable", "=", true), new QFilter(BosOrgBizTypeEnum.ACCOUNTING.getPropertyName(), "=", true)});
    }

    /**
     * 从缓存中校验凭证类型
     * @param voucherTypeId
     * @param orgId
     */
    public static boolean checkVoucherTypeFromThreadCache(Long voucherTypeId, Long orgId) {
        HashMap<VoucherTypeCacheKey, Boolean> vchTypeCache = (HashMap) ThreadCache.get("FahCheckXLADataDao.checkOrgDataFromThreadCache", HashMap::new);
        // VoucherTypeCacheKey combines the voucher type and the org, so the same voucher type is
        // checked and cached separately for each org.
        return vchTypeCache.computeIfAbsent(new VoucherTypeCacheKey(voucherTypeId, orgId), key -> FahCheckXLADataDao.checkVoucherTypeByOrgId(voucherTypeId, orgId));
    }

    /**
     * 查询币别是否启用
     * @param currId
     */
    public static boolean checkCurrency(Long currId) {
        // Missing and disabled currencies both yield false.
        return QueryServiceHelper.exists("bd_currency", new QFilter[]{new QFilter("id", "=", currId), new QFilter("enable", "=", true)});
    }

    /**
     * 从缓存中查询币别是否启用
     * @param currId
     */
    public static boolean checkCurrencyFromThreadCache(Long currId) {
        HashMap<Long, Boolean> currCache = (HashMap) ThreadCache.get("FahCheckXLADataDao.checkCurrencyFromThreadCache", HashMap::new);
        // The result is cached per currency id, in the same way as the purpose and org checks.
        return currCache.computeIfAbsent(currId, FahCheckXLADataDao::checkCurrency);
    }




}
