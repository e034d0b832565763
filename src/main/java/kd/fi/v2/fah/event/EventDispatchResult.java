/*
 * Records what one dispatch rule group matched: the scheme and group ids, the source bill type,
 * the group's target generation rule ids and the entry entity, plus the bill ids, entry ids and
 * per-bill entry ids collected so far. The three collections start empty, are final and are
 * returned live by their getters, so callers fill them in place. setSrcIds replaces only the bill
 * id set and leaves the entry ids and the map as they were.
 */
package kd.fi.v2.fah.event;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 单据分流的结果：一个事件生成规则组匹配到的单据及分录，及该组的目标事件生成规则
 */
public class EventDispatchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 分流方案id
     */
    protected Long dispatchId;

    /**
     * 匹配到的分流规则组id
     */
    protected Long srcEvtDispatchSchemeId;

    /**
     * 源单类型
     */
    protected String billType;

    /**
     * 规则组的目标事件生成规则id
     */
    protected List<Long> genRuleIds;

    /**
     * 分录实体标识
     */
    protected String sourceEntry;

    /**
     * 匹配到的源单id(去重，保持加入顺序)
     */
    protected final Set<Long> billIds = new LinkedHashSet<>();

    /**
     * 匹配到的源单分录id(去重，保持加入顺序)
     */
    protected final Set<Long> billEntryIds = new LinkedHashSet<>();

    /**
     * 源单id -> 其匹配到的分录id
     */
    protected final Map<Long, List<Long>> billEntryIdMap = new HashMap<>();

    /**
     * The id list is kept as the same reference, so later changes through the caller's list show
     * up in getGenRuleIds.
     */
    public EventDispatchResult(Long dispatchId, Long srcEvtDispatchSchemeId, String billType, List<Long> genRuleIds, String sourceEntry) {
        this.dispatchId = dispatchId;
        this.srcEvtDispatchSchemeId = srcEvtDispatchSchemeId;
        this.billType = billType;
        this.genRuleIds = genRuleIds;
        this.sourceEntry = sourceEntry;
    }

    public Long getDispatchId() {
        return dispatchId;
    }

    public Long getSrcEvtDispatchSchemeId() {
        return srcEvtDispatchSchemeId;
    }

    public String getBillType() {
        return billType;
    }

    public List<Long> getGenRuleIds() {
        return genRuleIds;
    }

    public String getSourceEntry() {
        return sourceEntry;
    }

    public Set<Long> getBillIds() {
        return billIds;
    }

    public Set<Long> getBillEntryIds() {
        return billEntryIds;
    }

    /**
     * This is a HashMap, so bills come back in no fixed order, and a bill's list can hold repeated
     * entry ids, unlike billEntryIds.
     */
    public Map<Long, List<Long>> getBillEntryIdMap() {
        return billEntryIdMap;
    }

    /**
     * 分流结果的源数据即匹配到的源单id
     */
    public Collection<Long> getSrcIds() {
        // Returns the live set rather than a copy, so it reflects later additions and
        // replacements.
        return billIds;
    }

    /**
     * 以给出的id替换匹配到的源单id
     */
    public void setSrcIds(Collection<Long> srcIds) {
        // Clearing first makes this a replacement rather than a merge, and a null argument leaves
        // the set empty. For example, {1,2} followed by setSrcIds([3,3,4]) gives {3,4}.
        billIds.clear();
        if (srcIds != null) {
            billIds.addAll(srcIds);
        }
    }
}
