/*
 * Reads accounting voucher heads and lines from t_fah_ae_headers and t_fah_ae_lines and prepares
 * data for turning them into GL vouchers. For a set of business event ids, it finds heads whose
 * fid has no row in t_gl_voucher and builds transient gl_voucher objects from the cached
 * fah_subledger records. It then draws voucher numbers from the code rule service, grouped first
 * by org and then by the rule's date and field values. The result is a head-id-to-number map of
 * the kind the first getXLAHeaderId overload reads through xlaHeadIdAndGLVoucherNo. Heads, with or
 * without their lines, can also be loaded into XLAVoucher models, and loadXLADataEntry can read
 * one large head's lines in batches ordered by entry id.
 */
package kd.fi.v2.fah.dao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.coderule.api.CodeRuleEntryInfo;
import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.models.voucher.XLAVoucher;
import kd.fi.v2.fah.models.voucher.XLAVoucherEntry;

/**
 * 凭证生成 相关查询
 *
 */
public class FahGenerateVoucherDataDao {

    /**
     * 查询尚未生成GL凭证的凭证头,并组装更新用数据
     * @param eventIds 业务事件ID
     * @param xlaHeadId 凭证头主键
     * @param xlaUpdateHead 更新表头用凭证头数组
     * @param xlaUpdateLine 更新分录用凭证头数组
     * @param headIdAndEventIdMap 凭证Id与业务事件id对应关系
     * @param xlaHeadIdAndGLVoucherNo 凭证ID与凭证号数
     */
    public static void getXLAHeaderId(Set<Long> eventIds, List<Object[]> xlaHeadId, List<Object[]> xlaUpdateHead, List<Object[]> xlaUpdateLine, Map<Long, Long> headIdAndEventIdMap, Map<Long, String> xlaHeadIdAndGLVoucherNo) {
        // Returning here keeps the outputs untouched and avoids building an IN clause with an
        // empty list, which would be malformed SQL.
        if (eventIds.isEmpty()) {
            return;
        }
        // Ids are joined straight into the IN list, so {5, 9} becomes "5,9".
        String id_str = StringUtils.join(eventIds.toArray(), ",");
        //记录基础资料
        Map<String, String> billNameAndsys = new HashMap<>(8);
        // The NOT IN subquery skips heads whose id already exists in t_gl_voucher, so only heads
        // not yet turned into GL vouchers produce update rows.
        String sql = "select fid,forgid,fperiodid,fsrceventid,fsrc_billtype from t_fah_ae_headers where fsrceventid in ("
                + id_str + ") and fid not in (select fid from t_gl_voucher)";
        try (DataSet queryDataSet = DB.queryDataSet(FahGenerateVoucherDataDao.class.getName(), FAHCommonConstant.FI, sql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long id = row.getLong("fid");
                Long orgId = row.getLong("forgid");
                Long periodId = row.getLong("fperiodid");
                Long eventId = row.getLong("fsrceventid");
                String billEntityName = row.getString("fsrc_billtype");
                // Lookups are memoized in billNameAndsys, which lives only for this call, so each
                // bill type is resolved at most once per call, however many heads share it.
                String bizappByNum = getBizappByNum(billEntityName, billNameAndsys);
                // The three lists get one element each per head in the same iteration, so index i
                // in xlaHeadId, xlaUpdateHead and xlaUpdateLine always refers to the same head.
                xlaHeadId.add(new Object[]{id});
                // The number comes from xlaHeadIdAndGLVoucherNo and is null for a head missing
                // from that map; the head id is the last element, after the status "A", source
                // type "4", bizapp id and the other constant values.
                xlaUpdateHead.add(new Object[]{xlaHeadIdAndGLVoucherNo.get(id), "A","4",
                        bizappByNum, "", "1", "1",id});
                // Line update values carry the head's org and period, again with the head id
                // placed last.
                xlaUpdateLine.add(new Object[]{"1", orgId, periodId, id});
                // Keyed by head id, so several heads created from one event each map to that same
                // event id.
                headIdAndEventIdMap.put(id, eventId);
            }
        }
    }

    /**
     * Resolves a bill entity name to the id of the bos_devportal_bizapp record whose number equals
     * the entity's app id. Blank names return null without caching. Results, including null for no
     * match, are stored in billNameAndsys; containsKey rather than a null check on get is what
     * lets a cached miss skip the query next time.
     */
    public static String getBizappByNum(String billName, Map<String, String> billNameAndsys) {
        String result = null;
        if (StringUtils.isBlank(billName)) {
            return result;
        }
        if (billNameAndsys.containsKey(billName)) {
            return billNameAndsys.get(billName);
        }
        // 查询单据的所属领域
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(billName);
        String appId = dataEntityType.getAppId();
        QFilter bizappidQfilter = new QFilter("number", "=", appId);
        DynamicObjectCollection bizappObj = QueryServiceHelper.query("bos_devportal_bizapp", "id",
                new QFilter[] { bizappidQfilter });
        if (bizappObj == null || bizappObj.size() == 0) {
            result = null;
        } else {
            // If several bizapp records share the number, the first returned one is used.
            result = bizappObj.get(0).getString("id");
        }
        billNameAndsys.put(billName, result);
        return result;
    }

    /**
     * 根据业务事件id查询凭证头ID
     * @param eventIds 业务事件ID
     * @return 凭证头ID集合
     */
    public static Set<Long> getXLAHeaderId(Set<Long> eventIds) {
        // The event count is only an initial capacity; one event may yield several heads or none.
        Set<Long> result = new HashSet<>(eventIds.size());
        if (eventIds.isEmpty()) {
            return result;
        }
        String id_str = StringUtils.join(eventIds.toArray(), ",");
        // Unlike the overload above, there is no t_gl_voucher filter, so heads are returned
        // whether or not a GL voucher already exists for them.
        String sql = "select fid from t_fah_ae_headers where fsrceventid in ("
                + id_str + ")";
        try (DataSet queryDataSet = DB.queryDataSet(FahGenerateVoucherDataDao.class.getName(), FAHCommonConstant.FI, sql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long id = row.getLong("fid");
                result.add(id);
            }
        }
        return result;
    }

    /**
     * 预处理GL凭证 获取凭证编号
     * @param eventIds 待处理业务事件
     * @return Map<Long,String> key:凭证头ID,value:billno
     */
    public static Map<Long, String> preGenGLVoucherBillno(Set<Long> eventIds) {
        Map<Long, String> result = new HashMap<>(eventIds.size());
        if (eventIds.isEmpty()) {
            return result;
        }
        // Empty input has already returned, so the IN list here always has at least one id.
        String id_str = StringUtils.join(eventIds.toArray(), ",");
        // 凭证头没有的凭证才生成编号
        String sql = "select fid from t_fah_ae_headers where fsrceventid in ("
                + id_str + ") and fid not in (select fid from t_gl_voucher)";
        // Head ids are collected first so the subledger records can be loaded in one cached bulk
        // call.
        Set<Long> headIds = new HashSet<>(eventIds.size());
        try (
                DataSet queryDataSet = DB.queryDataSet(FahGenerateVoucherDataDao.class.getName(), FAHCommonConstant.FI, sql);
        ) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Long headId = iterator.next().getLong("fid");
                headIds.add(headId);
            }
        }
        // Only the values of the returned map are used; its keys are ignored.
        Map<Object, DynamicObject> xlaDataMap =
                BusinessDataServiceHelper.loadFromCache("fah_subledger", new QFilter("id", "in", headIds).toArray());
        // Covers the case where no unposted heads were found or none loaded from cache.
        if (xlaDataMap == null || xlaDataMap.isEmpty()) {
            return result;
        }
        List<DynamicObject> glVouchers = new ArrayList<>(xlaDataMap.size());
        for (DynamicObject xla : xlaDataMap.values()) {
            // The gl_voucher object is never saved; it only carries the fields the code rule
            // service reads when choosing a rule and drawing numbers.
            DynamicObject voucherObj = BusinessDataServiceHelper.newDynamicObject("gl_voucher");
            voucherObj.set("bizdate", xla.get("bizdate"));
            voucherObj.set("bookeddate", xla.get("bookeddate"));
            voucherObj.set("org", xla.get("org"));
            voucherObj.set("period", xla.get("period"));
            // Source type "4" and bill status "A" are the same constants written into the head
            // update rows in getXLAHeaderId.
            voucherObj.set("sourcetype", "4");
            voucherObj.set("booktype", xla.get("booktype"));
            voucherObj.set("vouchertype", xla.get("vouchertype"));
            voucherObj.set("billstatus", "A");
            // Copying the head id lets genVoucherno key its result by head id.
            voucherObj.set("id", xla.get("id"));
            glVouchers.add(voucherObj);
        }
        return genVoucherno(glVouchers);
    }

    /**
     * Draws voucher numbers for unsaved gl_voucher objects and returns them keyed by each object's
     * id. Objects are grouped by org, and one code rule is fetched per org. If an org has no rule,
     * its objects get no entry in the result, so callers must expect missing keys.
     */
    public static Map<Long, String> genVoucherno(List<DynamicObject> glVouchers) {

        Map<Long, String> result = new HashMap<>(glVouchers.size());
        if (glVouchers.isEmpty()) {
            return result;
        }

        // 按组织分组取编码规则
        Map<Long, List<DynamicObject>> orgMap = new HashMap<>();
        for (DynamicObject obj : glVouchers) {
            // Reads the id through the org reference, so each object must have org set.
            long orgId = obj.getLong("org.id");
            orgMap.computeIfAbsent(orgId, p -> new ArrayList<>()).add(obj);
        }
        // One template object is reused for every org lookup; only org changes between iterations,
        // and billstatus stays "A".
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("gl_voucher");
        ICodeRuleService crservice = (ICodeRuleService)ServiceFactory.getService(ICodeRuleService.class);
        obj.set("billstatus", "A");
        for (Map.Entry<Long, List<DynamicObject>> entry : orgMap.entrySet()) {
            obj.set("org", entry.getKey());
            // The org id, as text, is passed alongside the template, so the rule may differ per
            // org.
            CodeRuleInfo codeRule = crservice.getCodeRule("gl_voucher", obj, String.valueOf(entry.getKey()));
            List<DynamicObject> list = entry.getValue();
            if (null != codeRule) {
                List<CodeRuleEntryInfo> codeRuleEntry = codeRule.getRuleEntry();
                Map<String, String> bizField = new HashMap<>(4);
                Map<String, SimpleDateFormat> dateFormat = new HashMap<>(4);
                // Only rule entries of attribute type "2" and "8" affect grouping; type "2" also
                // gets a SimpleDateFormat built from the entry's format string, and every other
                // entry type is ignored here.
                for (CodeRuleEntryInfo entryInfo : codeRuleEntry) {
                    if (entryInfo.getAttributeType().equals("2")) {
                        bizField.put(entryInfo.getValueAtribute(), entryInfo.getAttributeType());
                        dateFormat.put(entryInfo.getValueAtribute(), new SimpleDateFormat(entryInfo.getFormat()));
                    }
                    if (entryInfo.getAttributeType().equals("8")) {
                        bizField.put(entryInfo.getValueAtribute(), entryInfo.getAttributeType());
                    }
                }
                // Numbers are written into the shared result map, so orgs processed earlier keep
                // their entries.
                setVoucherNumber("gl_voucher", list, result, bizField, dateFormat, crservice);
            }
        }

        return result;
    }
    /**
     * Splits one org's vouchers into groups that share the same values for the rule's date and
     * field entries, then draws a batch of numbers per group. Each voucher's number is put into
     * result under its id, and the array returned by getBatchNumber is indexed once per group
     * member.
     */
    private static void setVoucherNumber(String entityName, List<DynamicObject> dataentity, Map<Long, String> result
                                        , Map<String, String> bizField, Map<String, SimpleDateFormat> dateFormat, ICodeRuleService crservice) {
        if (dataentity.isEmpty()) {
            return;
        }
        // 按编码规则中的业务字段值分组,每组批量取号
        Map<String, List<DynamicObject>> keyMap = new HashMap<>();
        // Each voucher's grouping key is built by joining its segment values with "-", in the
        // iteration order of bizField, which is the same for every voucher in this call.
        for (DynamicObject dt : dataentity) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : bizField.entrySet()) {
                String field = entry.getKey();
                if ("2".equals(entry.getValue())) {
                    // A null date contributes only the separator, so vouchers with that date
                    // missing group together.
                    if (null == dt.getDate(field)) {
                        sb.append("-");
                        continue;
                    }
                    // For example, a date field with format "yyyyMM" plus a type-8 field holding 7
                    // yields the text "<yyyyMM value>-7-" before the trailing dash is cut.
                    sb.append(dateFormat.get(field).format(dt.getDate(field))).append("-");
                } else if (!bizField.get(field).equals("8")) {
                    continue;
                } else {
                    sb.append(dt.getString(field)).append("-");
                }
            }
            // When the rule has no type "2" or "8" entries, no segment is appended and every
            // voucher falls into this single default group.
            String key_cache = "key_cache";
            if (sb.length() > 0) {
                // Drops the trailing "-" left by the last segment.
                key_cache = sb.substring(0, sb.length() - 1);
            }
            if (keyMap.get(key_cache) == null) {
                List<DynamicObject> subList = new ArrayList<>();
                subList.add(dt);
                keyMap.put(key_cache, subList);
            } else {
                keyMap.get(key_cache).add(dt);
            }
        }
        for (Map.Entry<String, List<DynamicObject>> ety : keyMap.entrySet()) {
            List<DynamicObject> subList = ety.getValue();
            // The first member serves as the template for the batch; all members share the key
            // values, so the rule sees the same grouping inputs for each of them.
            DynamicObject subObj = subList.get(0);
            // 前面已经赋过了重新赋值一下
            subObj.set("billstatus", "A");
            // One batch call per group requests exactly as many numbers as the group has members.
            String[] billNo = crservice.getBatchNumber("gl_voucher", subObj, subObj.getString("org.id"), subList.size());
            int i = 0;
            // 给每个凭证赋了对应的编号.
            for (DynamicObject ext : subList) {
                Long id = ext.getLong("id");
                result.put(id, billNo[i]);
                i++;
            }
        }
    }


    /**
     * 获取凭证对象
     * @param ids 主键ID
     * @param includeEntry 是否包含分录
     * @return XLAVoucher
     */
    public static List<XLAVoucher> loadXLAData(List<Long> ids, Boolean includeEntry){
        List<XLAVoucher> result = new ArrayList<>();
        if(ids.isEmpty()){
            return result;
        }

        String id_str = StringUtils.join(ids.toArray(),",");
        List<XLAVoucherEntry> entryRows = new ArrayList<>(ids.size());
        Map<Long, List<XLAVoucherEntry>> xlaIdLineMap;
        // Lines are loaded in non-batch mode, so the 1000000 limit and the 0 start id do not cut
        // the read short.
        if (includeEntry) {
            loadXLADataEntry(ids, false,entryRows,1000000, 0L);
            // Lines are grouped by their head fid, which loadXLADataEntry stores with setId.
            xlaIdLineMap = entryRows.stream().collect(Collectors.groupingBy(XLAVoucherEntry::getId));
        } else {
            xlaIdLineMap = Collections.emptyMap();
        }
        // The query has no ORDER BY, so the returned list follows the database row order, not the
        // order of ids.
        String sql = "select fid,fbooktypeid,fbookid,forgid,fperiodid,ftypeid,fdescription,fbizdate,fbookeddate,"+
                "fsrc_systype,fsrc_sysid,fsrc_billtype,fsrc_billid,fsrc_billno,fattachments,floc_debitamt,"+
                 "floc_creditamt,floc_currencyid,fsrceventid,facctruleid,facctruleversion,"+
                "fcreatorid,fcreatetime,frequestid,fvoucherstatus,fmergegrpkey,freversestatus,frelateid," +
                "facctpurposeid,fmergeruleid "+
                "from t_fah_ae_headers where fid in ("+id_str+")";

        try (DataSet queryDataSet = DB.queryDataSet(FahGenerateVoucherDataDao.class.getName(), FAHCommonConstant.FI, sql);) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();

                XLAVoucher voucher = new XLAVoucher();
                long vid = row.getLong("fid");
                voucher.setId(vid);
                voucher.setBookTypeId(row.getLong("fbooktypeid"));
                voucher.setBookId(row.getLong("fbookid"));
                voucher.setOrgId(row.getLong("forgid"));
                voucher.setPeriodId(row.getLong("fperiodid"));
                voucher.setVchTypeId(row.getLong("ftypeid"));
                voucher.setDescription(row.getString("fdescription"));
                voucher.setBizDate(row.getDate("fbizdate"));
                voucher.setBookedDate(row.getDate("fbookeddate"));

                voucher.setSourceSysId(row.getLong("fsrc_sysid"));
                voucher.setSourceType(row.getLong("fsrc_systype"));
                voucher.setSourceBillType(row.getString("fsrc_billtype"));
                voucher.setSourceBillId(row.getLong("fsrc_billid"));
                voucher.setSourceBillNo(row.getString("fsrc_billno"));
                voucher.setAttachment(row.getInteger("fattachments"));

                voucher.setLocalCurrencyId(row.getLong("floc_currencyid"));
                voucher.setCreditlocamount(row.getBigDecimal("floc_creditamt"));
                voucher.setDebitlocamount(row.getBigDecimal("floc_debitamt"));

                voucher.setSrcEventId(row.getLong("fsrceventid"));
                Long acctruleid = row.getLong("facctruleid");
                voucher.setAcctRuleId(acctruleid);
                voucher.setAcctRuleVersion(row.getInteger("facctruleversion"));
                voucher.setCreatorId(row.getLong("fcreatorid"));
                voucher.setCreateTime(row.getDate("fcreatetime"));
                voucher.setBillMergeField(row.getString("fmergegrpkey"));
                voucher.setMergeRuleId(row.getLong("fmergeruleid"));
                voucher.setAcctPurposeId(row.getLong("facctpurposeid"));
                voucher.setRequestId(row.getLong("frequestid"));
                // 仅查询包含分录时
                if (includeEntry) {
                    // Org, period, source bill number and local currency are copied from the head
                    // row because the line query does not select them.
                    List<XLAVoucherEntry> entrys = xlaIdLineMap.get(vid);
                    if (null != entrys) {
                        for(XLAVoucherEntry entry : entrys){
                            entry.setOrgId(row.getLong("forgid"));
                            entry.setPeriodId(row.getLong("fperiodid"));
                            entry.setSrcBillno(row.getString("fsrc_billno"));
                            entry.setLocalCurrencyId(row.getLong("floc_currencyid"));
                        }
                    }
                    // A head with no lines gets null entry rows rather than an empty list.
                    voucher.setEntryRows(entrys);
                }
                result.add(voucher);
            }
        }
        return result;
    }

    /**
     * 获取XLAVoucherEntry
     * @param ids 凭证头主键ID
     * @param xlaEntry 结果,调用侧传入的List中添加元素
     * @param isBigEntry 是否分批查询单据的某一张大单的所有分录,判断依据
     * @param maxSize  分批时调用侧指定的值
     * @param lastEntryId 查询的最小分录id
     * @return 分批中断时下一批的起始分录id,全部读取完为0
     */
    public static Long loadXLADataEntry(List<Long> ids, boolean isBigEntry, List<XLAVoucherEntry> xlaEntry,int maxSize,Long lastEntryId){
        // A return value of 0 means every row was read; a non-zero value is the entry id where a
        // batch stopped.
        Long result = 0L;
        if(ids.isEmpty()){
            return result;
        }

        // In non-batch mode, collection starts at the first row; in batch mode, it waits until
        // lastEntryId is reached.
        boolean startQuery = isBigEntry ? false : true;
        SqlBuilder sql = new SqlBuilder();
        // The result is ordered by fentryid, which batching relies on: the returned id marks a
        // stable resume point.
        sql.append("select fentryid,fid,fseq,faccountid,fcurrencyid,fmeasureunitid,fassgrpid,fori_debit,fori_credit,",new Object[0])
                .append("flocal_debit,flocal_credit,flocal_exchangerate,fquantity,fprice,fdescription,fmaincf_itemid,",new Object[0])
                .append("fmaincf_amount,fsupcf_itemid,fsupcf_amount,fexpire_date,fbusinessnum,fsrc_eventlineid,",new Object[0])
                .append("fsrc_billentryid,fmaincf_assgrpid,flinetypeid,fentrydc,fneedmerge,fsourceentry from t_fah_ae_lines where ",new Object[0])
                .appendIn(" fid ",ids.toArray())
                .append(" order by fentryid",new Object[0]);
        try (DataSet queryDataSet = DB.queryDataSet(FahGenerateVoucherDataDao.class.getName(), FAHCommonConstant.FI, sql);) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()){
                Row row = iterator.next();
                Long entryId = row.getLong("fentryid");

                // The check uses the total size of xlaEntry, including elements the caller already
                // added. With maxSize 2, an empty list and rows 10, 11, 12 and 13, rows 10 to 12
                // are added; at row 13 the size is 3, so the method returns 13 without adding it.
                if(isBigEntry && xlaEntry.size() > maxSize){//大单和大票分批处理
                    result = entryId;
                    break;
                }
                // Passing the returned id back as lastEntryId resumes collection from that row,
                // inclusive; 0 starts from the first row. Earlier rows are still read and
                // discarded.
                if(!startQuery && (lastEntryId.equals(entryId) || lastEntryId.longValue() == 0L )){//对于大单继续查询下一批
                    startQuery = true;
                }
                if (startQuery){
                    XLAVoucherEntry voucherEntry = new XLAVoucherEntry();
                    // The head fid is stored as the entry's id, which is the key loadXLAData
                    // groups on.
                    voucherEntry.setId(row.getLong("fid"));
                    voucherEntry.setEntryId(entryId);
                    voucherEntry.setSeq(row.getInteger("fseq"));
                    voucherEntry.setAccountId(row.getLong("faccountid"));
                    voucherEntry.setOriCurrencyId(row.getLong("fcurrencyid"));
                    voucherEntry.setUnitId(row.getLong("fmeasureunitid"));
                    voucherEntry.setAssgrpId(row.getLong("fassgrpid"));
                    voucherEntry.setOriDebit(row.getBigDecimal("fori_debit"));
                    voucherEntry.setOriCredit(row.getBigDecimal("fori_credit"));
                    voucherEntry.setLocalDebit(row.getBigDecimal("flocal_debit"));
                    voucherEntry.setLocalCredit(row.getBigDecimal("flocal_credit"));
                    voucherEntry.setLocalExchangeRate(row.getBigDecimal("flocal_exchangerate"));
                    voucherEntry.setQty(row.getBigDecimal("fquantity"));
                    voucherEntry.setPrice(row.getBigDecimal("fprice"));
                    voucherEntry.setDescription(row.getString("fdescription"));
                    voucherEntry.setMaincfitemID(row.getLong("fmaincf_itemid"));
                    voucherEntry.setMaincfamount(row.getBigDecimal("fmaincf_amount"));
                    voucherEntry.setMaincfassgrp(row.getLong("fmaincf_assgrpid"));//主项辅助核算
                    voucherEntry.setSupcfitemID(row.getLong("fsupcf_itemid"));
                    voucherEntry.setSupcfamount(row.getBigDecimal("fsupcf_amount"));
                    voucherEntry.setExpireDate(row.getDate("fexpire_date"));
                    voucherEntry.setBusinessnum(row.getString("fbusinessnum"));
                    voucherEntry.setSrcEventLineId(row.getLong("fsrc_eventlineid"));
                    voucherEntry.setSrcBillEntryId(row.getLong("fsrc_billentryid"));
                    voucherEntry.setLineTypeId(row.getLong("flinetypeid"));
                    voucherEntry.setDcDirectory(row.getInteger("fentrydc"));
                    voucherEntry.setNeedMerge(row.getBoolean("fneedmerge"));
                    voucherEntry.setSrcEntry(row.getString("fsourceentry"));
                    xlaEntry.add(voucherEntry);
                }
            }
        }
        // In non-batch mode, or when the rows run out before the limit, this is still 0.
        return result;
    }
}
