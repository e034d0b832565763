/*
 * State shared by all source-row batches of one data source while XLA is generated: the data
 * source and report context, fixed at construction, and four mutable collections. These are the
 * account book cache keyed by org and purpose, the head ids keyed by createKey, the failed head
 * ids, and the ids of events whose error head is already written. Getters return the live
 * collections, so every batch reads and updates the same instances.
 */
package kd.fi.v2.fah.event.mservice.context;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.models.xla.XLAAccountBook;
import kd.fi.v2.fah.services.dto.SingleGenXLADataSource;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;

/**
 * 单个数据源(源单类型+事件规则)生成分录的上下文：各批源数据共用的数据源、结果报告、账簿缓存、已生成的分录头及出错的分录头
 */
public class XLADataContext {

    private final SingleGenXLADataSource singleGenXLADataSource;

    private final BuildVoucherReportInfoContext reportContext;

    /**
     * 组织-核算用途 对应的核算账簿，如 "100001-6111"
     */
    private final Map<String, Collection<XLAAccountBook>> orgAndAcctBookMap = new HashMap<>(8);

    /**
     * 事件-核算用途-账簿(createKey) 对应的分录头id：每个组合只生成一个分录头
     */
    private final Map<String, Long> xlaHeadIdMap = new HashMap<>(16);

    /**
     * 出错的分录头id：不再为它生成分录行
     */
    private final Set<Long> xlaErrorHeadIds = new HashSet<>(16);

    /**
     * 已写过出错分录头(核算用途校验不通过)的事件id
     */
    private final Set<Long> eventErrorHeadIds = new HashSet<>(16);

    public XLADataContext(SingleGenXLADataSource singleGenXLADataSource, BuildVoucherReportInfoContext reportContext) {
        this.singleGenXLADataSource = singleGenXLADataSource;
        this.reportContext = reportContext;
    }

    public SingleGenXLADataSource getSingleGenXLADataSource() {
        return singleGenXLADataSource;
    }

    public BuildVoucherReportInfoContext getReportContext() {
        return reportContext;
    }

    public Map<String, Collection<XLAAccountBook>> getOrgAndAcctBookMap() {
        return orgAndAcctBookMap;
    }

    /**
     * A second put for the same org-purpose key replaces the earlier book list.
     */
    public void putOrgAndAcctBookMap(String key, Collection<XLAAccountBook> acctBooks) {
        orgAndAcctBookMap.put(key, acctBooks);
    }

    public Map<String, Long> getXlaHeadIdMap() {
        return xlaHeadIdMap;
    }

    /**
     * The key should come from createKey so that lookups match. A second put for the same
     * combination replaces the stored head id.
     */
    public void putXlaHeadIdMap(String key, Long xlaHeadId) {
        xlaHeadIdMap.put(key, xlaHeadId);
    }

    public Set<Long> getXlaErrorHeadIds() {
        return xlaErrorHeadIds;
    }

    /**
     * Adding an id that is already marked has no effect, because this is a Set.
     */
    public void addXlaErrorHeadIds(Long xlaHeadId) {
        xlaErrorHeadIds.add(xlaHeadId);
    }

    /**
     * No add method exists for this set, so callers record events through the returned set itself.
     */
    public Set<Long> getEventErrorHeadIds() {
        return eventErrorHeadIds;
    }

    /**
     * 分录头的键：事件、核算用途、账簿，如 "9001-6111-6061"
     */
    public String createKey(Long eventId, Long accountPurposeId, Long acctBookId) {
        // Plain string concatenation turns a null id into "null"; for example, createKey(9001L,
        // null, 6061L) gives "9001-null-6061".
        return eventId + "-" + accountPurposeId + "-" + acctBookId;
    }
}
