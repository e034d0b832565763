/*
 * Holds one accounting rule's header values, its accounting-purpose groups and the dynamic value
 * configurations the rule refers to. Groups are keyed by the purpose id read from the group when
 * add is called. Changing a group's acctPurposeId afterwards therefore leaves it under the old
 * key, where get still finds it.
 */
package kd.fi.v2.fah.models.event.acctrule;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 会计规则配置：规则头、按核算用途的分组，及规则引用的动态取值配置
 */
public class AcctRuleCfg extends BasePropModelCfg {

    private static final long serialVersionUID = 1L;

    /**
     * "1"启用，"0"禁用；为空时保存为启用
     */
    private String enable;

    private Long eventRuleId;

    /**
     * 核算用途id -> 分组，按加入顺序
     */
    private final Map<Long, AcctPurposeCollection> collections = new LinkedHashMap<>();

    /**
     * Starts as an empty store; the setter can replace it, and the value passed is kept as given.
     */
    private BaseMutableArrayMapStorage<Long, DynamicExtractFieldValueSetData> dynamicExtractFieldCfgs =
        new BaseMutableArrayMapStorage<>();

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public Long getEventRuleId() {
        return eventRuleId;
    }

    public void setEventRuleId(Long eventRuleId) {
        this.eventRuleId = eventRuleId;
    }

    /**
     * 加入分组；同一核算用途的分组只保留后加入的
     */
    public void add(AcctPurposeCollection acctPurposeCollection) {
        // Re-adding a purpose keeps its first position in the LinkedHashMap while the value
        // becomes the new group. For example, groups for purposes 7, 9 and then 7 again iterate as
        // the new 7, then 9.
        collections.put(acctPurposeCollection.getAcctPurposeId(), acctPurposeCollection);
    }

    /**
     * 核算用途的分组，没有时为null
     */
    public AcctPurposeCollection get(long acctPurposeId) {
        return collections.get(acctPurposeId);
    }

    public Collection<AcctPurposeCollection> getCollections() {
        // A live view of the map values: it reflects later adds, and removing through it removes
        // the group from this configuration.
        return collections.values();
    }

    public BaseMutableArrayMapStorage<Long, DynamicExtractFieldValueSetData> getDynamicExtractFieldCfgs() {
        return dynamicExtractFieldCfgs;
    }

    public void setDynamicExtractFieldCfgs(
        BaseMutableArrayMapStorage<Long, DynamicExtractFieldValueSetData> dynamicExtractFieldCfgs) {
        this.dynamicExtractFieldCfgs = dynamicExtractFieldCfgs;
    }
}
