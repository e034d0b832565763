/*
 * Holds one merge batch's XLA ids, its tracker and its report context, all fixed at construction,
 * plus a mutable cache from bill type to source application. Only the tracker and the cache are
 * exposed by the methods shown.
 */
package kd.fi.v2.fah.event.mservice.context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.models.context.FahVoucherTrackerContext;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;

/**
 * 一个批次的分录凭证(XLA)合并为接口凭证时的上下文
 */
public class GroupMergeDataContext {

    /**
     * 本批次合并的分录凭证ID
     */
    private final List<Long> xlaIds;

    /**
     * 分合拆追踪：合并后凭证(分录)与分录凭证(分录)的对应关系
     */
    private final FahVoucherTrackerContext tracker;

    /**
     * 合并阶段的失败单据记录
     */
    private final BuildVoucherReportInfoContext reportContext;

    /**
     * 源单类型 -> 所属应用(来源系统)，同一批次内每个单据类型只查一次
     */
    private final Map<String, String> billNameAndsys = new HashMap<>(8);

    public GroupMergeDataContext(List<Long> xlaIds, FahVoucherTrackerContext tracker, BuildVoucherReportInfoContext reportContext) {
        this.xlaIds = xlaIds;
        this.tracker = tracker;
        this.reportContext = reportContext;
    }

    public FahVoucherTrackerContext getTracker() {
        return tracker;
    }

    /**
     * Returns the live map so callers fill the cache in place. It starts empty with capacity 8 and
     * lives only as long as this batch's context.
     */
    public Map<String, String> getBillNameAndsys() {
        return billNameAndsys;
    }
}
