/*
 * Caches, for each thread, event generation rule models and dispatch scheme settings. Keys are
 * made of the class name, a kind tag and the id or bill type, so each kind has its own key space.
 * Rule models are built by loadEventRuleModelCfg, which reads the rule record, copies its header
 * fields and groups the enabled rule lines by the entity that holds their amount field.
 * getFieldEntity resolves that entity. Dispatch schemes and scheme collections are loaded through
 * the dispatch rule DAO.
 */
package kd.fi.v2.fah.cache.threadcache;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.v2.fah.dao.config.event.FahDispatchRuleDaoImpl;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchScheme;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchSchemeCollection;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineCfg;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineGroup;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.utils.ExtractFieldUtils;

/**
 * 事件规则及分流方案配置的线程级缓存：同一线程(请求)内每项配置只加载一次
 */
public class EvtRuleThreadCache {

    private static final String KEY_PREFIX = EvtRuleThreadCache.class.getName();

    /**
     * 事件生成规则模型；没有该规则时为null(不缓存)
     */
    public static EventRuleModelCfg getEventRuleModelCfgCached(Long eventRuleId) {
        return ThreadCache.get(KEY_PREFIX + ".eventRule." + eventRuleId, () -> loadEventRuleModelCfg(eventRuleId));
    }

    /**
     * 单据类型的分流方案集合；没有时为null(不缓存)
     */
    public static EventDispatchSchemeCollection getEvtDisSchemeCollCfgCached(String billType) {
        return ThreadCache.get(KEY_PREFIX + ".dispatchSchemeColl." + billType,
            () -> FahDispatchRuleDaoImpl.getEventDispatchSchemeCollection(billType));
    }

    /**
     * Gets a single dispatch scheme by id. It has its own key kind, so it never shares an entry
     * with a scheme collection or a rule model.
     */
    public static EventDispatchScheme getEvtDisSchemeCfgCached(Long dispatchId) {
        return ThreadCache.get(KEY_PREFIX + ".dispatchScheme." + dispatchId,
            () -> FahDispatchRuleDaoImpl.getEventDispatchScheme(dispatchId));
    }

    /**
     * 规则头的事件类型、事件类别、记账日期字段，及启用的规则行：按金额字段所在的实体(单据头或单据体)分组，
     * 同一实体的规则行按一次查询取数
     */
    private static EventRuleModelCfg loadEventRuleModelCfg(Long eventRuleId) {
        // Loads the whole rule record by id; if no record is found, null is returned here.
        DynamicObject rule = BusinessDataServiceHelper.loadSingle("fah_evt_gen_rule",
            new QFilter[] {new QFilter("id", "=", eventRuleId)});
        if (rule == null) {
            return null;
        }
        EventRuleModelCfg ruleModelCfg = new EventRuleModelCfg();
        ruleModelCfg.setId(eventRuleId);
        ruleModelCfg.setEventTypeId(rule.getLong("eventtype"));
        ruleModelCfg.setEventClassId(rule.getLong("eventclass"));
        ruleModelCfg.setAcctDateNum(rule.getString("bookeddate"));
        // The rule's group field names the bill type whose metadata is used below to find where
        // each amount field lives.
        MainEntityType billType = MetadataServiceHelper.getDataEntityType(rule.getString("group"));
        Map<String, EventRuleLineGroup> lineGroups = new LinkedHashMap<>();
        for (DynamicObject line : rule.getDynamicObjectCollection("evtrule_line")) {
            // Disabled lines are skipped, so a rule whose lines are all disabled gives a model
            // with no line groups.
            if (!line.getBoolean("enable")) {
                continue;
            }
            EventRuleLineCfg lineCfg = new EventRuleLineCfg();
            lineCfg.setId(line.getLong("id"));
            lineCfg.setEventLineTypeId(line.getLong("entry_linetype"));
            lineCfg.setAmountCfg(ExtractFieldUtils.loadDynamicExtractFieldValueSetData(line.getLong("entry_amountid")));
            lineCfg.setAmountFieldEntry(getFieldEntity(billType, lineCfg.fetchAmountNumber()));
            lineGroups.computeIfAbsent(lineCfg.fetchAmountFieldEntry(), entity -> {
                EventRuleLineGroup lineGroup = new EventRuleLineGroup();
                ruleModelCfg.getEventRuleLineGroups().add(lineGroup);
                return lineGroup;
            }).getEventRuleLineCfgs().add(lineCfg);
        }
        return ruleModelCfg;
    }

    /**
     * 字段(可带单据体前缀，如 entryentity.entryamount)所在实体的标识：单据体标识，单据头字段或找不到时为单据类型
     */
    private static String getFieldEntity(MainEntityType billType, String fieldNumber) {
        if (fieldNumber == null) {
            return billType.getName();
        }
        // Only the part after the last dot is looked up. With no dot, lastIndexOf gives -1, so the
        // whole name is used. entryentity.entryamount looks up entryamount.
        IDataEntityProperty property = billType.findProperty(fieldNumber.substring(fieldNumber.lastIndexOf('.') + 1));
        // A property that is not found, has no parent, or belongs to the main entity counts as a
        // head field. Otherwise the name of its parent entry is returned.
        if (property == null || property.getParent() == null || property.getParent() instanceof MainEntityType) {
            return billType.getName();
        }
        return property.getParent().getName();
    }
}
