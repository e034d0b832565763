/*
 * Describes how dispatch rules take their values at one bill level. It holds the entity, selector
 * and order-by strings, and condition fields grouped by a Long key. Its lookup storage maps each
 * key value list to an EventDispatchRuleData, keyed the same way as that class's getItemKey.
 * getBillEntryIdAlias picks the primary key column alias from the zone level, so the zone level
 * must be set before that method is called.
 */
package kd.fi.v2.fah.models.event.dispatch;

import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 规则取值逻辑
 */
public class ValueZone {
    /**
     * 取值层级
     */
    private ZoneLevel zoneLevel;

    private String entityName;

    /**
     * Stored separately from orgConditionFieldMap. Nothing here keeps the two in step.
     */
    private boolean noneConditionFields;
    /**
     * 单据分录id
     */
    public static final String billEntryPkAlias = "fentryid";
    /**
     * 单据分录子分录id
     */
    public static final String billSubEntryPkAlias = "fdetaild";

    private String selector;

    private String orderBy;

    private Map<Long, List<ConditionField>> orgConditionFieldMap;

    /**
     * Inner keys are List<Object> values matching EventDispatchRuleData.getItemKey, that is, a
     * rule's inParamKey, so lookups compare list elements.
     */
    private Map<Long,BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData>> lookupRuleMap;

    /**
     * 按取值层级获取主键字段别名
     */
    public String getBillEntryIdAlias() {
        // A switch on a null zoneLevel throws NullPointerException. ENTRY gives "fentryid",
        // SUB_ENTRY gives "fdetaild", and every other level gives the header alias "fid".
        switch (this.zoneLevel) {
            case ENTRY:
                return billEntryPkAlias;
            case SUB_ENTRY:
                return billSubEntryPkAlias;
            default:
                return EventDispatchScheme.billPkAlias;
        }
    }


    public ZoneLevel getZoneLevel() {
        return zoneLevel;
    }

    public void setZoneLevel(ZoneLevel zoneLevel) {
        this.zoneLevel = zoneLevel;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public boolean isNoneConditionFields() {
        return noneConditionFields;
    }

    public void setNoneConditionFields(boolean noneConditionFields) {
        this.noneConditionFields = noneConditionFields;
    }

    public String getSelector() {
        return selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public Map<Long, List<ConditionField>> getOrgConditionFieldMap() {
        return orgConditionFieldMap;
    }

    public void setOrgConditionFieldMap(Map<Long, List<ConditionField>> orgConditionFieldMap) {
        this.orgConditionFieldMap = orgConditionFieldMap;
    }

    public Map<Long, BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData>> getLookupRuleMap() {
        return lookupRuleMap;
    }

    public void setLookupRuleMap(Map<Long, BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData>> lookupRuleMap) {
        this.lookupRuleMap = lookupRuleMap;
    }

}
