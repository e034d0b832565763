/*
 * Resolves one target value through a value-set mapping rule. The rule group and the current org
 * pick a rule, and the entries bound to that rule compute its input parameters from the source
 * row. A mapping service then searches that rule as of the book date. Org, book date and account
 * table come from a SupplementaryField, passed either to the first constructor or later to
 * preSupData. They must be present before getValue, because they feed both the rule cache key and
 * the search. Only the VAL_MAP mapping type can produce a value; every other type yields null.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.fi.v2.fah.constant.enums.MappingTypeEnum;
import kd.fi.v2.fah.dao.FahGenerateXLADataDao;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetEntry;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.models.mapping.MappingMetaCache;
import kd.fi.v2.fah.models.mapping.MappingSearchParam;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;
import kd.fi.v2.fah.services.SingleValueDataMappingServiceImpl;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

public class MappingGetValueHandle implements IGetValueHandle {

    protected Long orgId;
    protected Date bookDate;
    protected Long accountTableId;
    /**
     * Read only by the assgrp search; set only by the five-argument constructor.
     */
    protected Long asstActId;
    // 映射类型
    protected MappingTypeEnum mappingType;
    protected Long mappingRuleGroupId;

    protected List<DynamicExtractFieldValueSetEntry> fieldValueSetEntry;

    protected Map<String, Object> cacheMap = new HashMap<>(1000);

    /**
     * Chooses which search runs: account, assgrp, or either cash flow item kind; any other value
     * leaves the result null.
     */
    protected String sourceField;

    /**
     * Caches the rule id per rule group id and org id for the life of this handle, since the rule
     * of a group depends on the org.
     */
    private Map<String, Long> mappingRuleIdCacheMap = new HashMap<>(16);

    public MappingGetValueHandle(DynamicExtractFieldValueSetData config, SupplementaryField sf) {
        // Only the first value set of the config is used, so the list must hold at least one
        // element.
        DynamicExtractFieldValueSet fieldConfig = config.getFieldValueSetList().get(0);
        this.mappingType = fieldConfig.getMappingType();
        this.fieldValueSetEntry = fieldConfig.getFieldValueSetEntry();
        this.mappingRuleGroupId = fieldConfig.getMappingGroupId();
        this.sourceField = fieldConfig.getDynExtFieldCfg().getSourceField();
        // With a null SupplementaryField, org, book date and account table stay null until
        // preSupData fills them.
        if (sf != null) {
            this.orgId = sf.getOrgId();
            this.bookDate = sf.getBookDate();
            this.accountTableId = sf.getAccountTableId();
        }
    }

    /**
     * Leaves org, book date and account table null, so preSupData has to run before getValue.
     */
    public MappingGetValueHandle(MappingTypeEnum mappingType, Long mappingRuleGroupId, String sourceField,
                                 List<DynamicExtractFieldValueSetEntry> fieldValueSetEntry) {
        this.mappingRuleGroupId = mappingRuleGroupId;
        this.mappingType = mappingType;
        this.fieldValueSetEntry = fieldValueSetEntry;
        this.sourceField = sourceField;
    }

    public MappingGetValueHandle(MappingTypeEnum mappingType, Long mappingRuleGroupId, String sourceField,
                                 List<DynamicExtractFieldValueSetEntry> fieldValueSetEntry, Long asstActId) {
        this(mappingType, mappingRuleGroupId, sourceField, fieldValueSetEntry);
        this.asstActId = asstActId;
    }

    /**
     * Finds the rule for the current org, builds its ordered input parameters from the row, and
     * dispatches to the search that matches sourceField.
     */
    private Object getValueFromValueSetMapping(Object[] value,
                                               BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos, Long mappingRuleGroupId,
                                               List<DynamicExtractFieldValueSetEntry> fieldValueSetEntry) {
        Long mappingRuleId;
        // A null org still forms a key, for example "12-null", so lookups without an org are
        // cached as well.
        String cacheKey = mappingRuleGroupId + "-" + this.orgId;
        if (mappingRuleIdCacheMap.containsKey(cacheKey)) {
            mappingRuleId = mappingRuleIdCacheMap.get(cacheKey);
        } else {
            mappingRuleId = FahGenerateXLADataDao.getMappingRuleByOrg(mappingRuleGroupId, this.orgId);
            // The id is stored even when it is 0, so a group with no rule for this org reaches the
            // DAO only once per handle.
            mappingRuleIdCacheMap.put(cacheKey, mappingRuleId);
        }
        // A rule id of 0 ends the lookup with null before any metadata is loaded.
        if (mappingRuleId == 0L) {
            return null;
        }
        // Entries that belong to other rules of the same group are dropped, so only the chosen
        // rule's parameters are filled.
        List<DynamicExtractFieldValueSetEntry> fieldValue = fieldValueSetEntry
            .stream()
            .filter(f -> f.getMappingId().equals(mappingRuleId))
            .collect(Collectors.toList());
        MappingStructureMeta mappingMetaCached = MappingMetaCache.getMappingMetaCached(mappingRuleId);
        FlexFieldGrpCfg inputParamMeta = mappingMetaCached.getInputParamMeta();
        // The array is sized by the number of matching entries but indexed by each parameter's
        // seq, so every seq must be below that count. For example, two entries with seq 0 and 1
        // fill params[0] and params[1].
        Object[] params = new Object[fieldValue.size()];
        for (DynamicExtractFieldValueSetEntry def : fieldValue) {
            // Each entry gets its own handle, which reads the entry's value from the row through
            // the alias map.
            Object valueData = GetValueHandleFactory.getEntryGetValueHandle(def)
                .getValue(value, fieldAliasInfos);
            int index = ((FlexFieldCfg) inputParamMeta.get(def.getParam())).getSeq();
            params[index] = valueData;
        }
        MappingSearchParam msp = new MappingSearchParam(mappingMetaCached);
        msp.setOrgId(this.orgId);
        msp.setValues(params);
        msp.setQueryDate(this.bookDate);
        SingleValueDataMappingServiceImpl service = new SingleValueDataMappingServiceImpl();
        Object result = null;
        switch (sourceField) {
            case "account":
                result = service.searchAcctMapping(
                    bookDate,
                    mappingRuleId, accountTableId,
                    msp);
                break;
            case "assgrp":
                result = service.searchAsstDimMapping(
                    this.bookDate,
                    mappingRuleId,
                    asstActId, msp);
                break;
            case "cashflowitem":
            case "cashflowsupitem":
                result = service.searchCashFlowItemMapping(this.bookDate,
                    mappingRuleId, msp);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Dispatches on the mapping type; only VAL_MAP calls the value-set lookup.
     */
    @Override
    public Object getValue(
            Object[] value,
            BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        Object result = null;
        switch (this.mappingType) {
            case VAL_MAP:
                result = getValueFromValueSetMapping(value, fieldAliasInfos,
                        mappingRuleGroupId, fieldValueSetEntry);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> values,
                                             BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        return null;
    }

    @Override
    public boolean isBatchGetValue() {
        return true;
    }

    /**
     * Replaces org, book date and account table; a changed org then selects a different rule cache
     * key on the next lookup.
     */
    @Override
    public void preSupData(SupplementaryField sf) {
        if (sf != null) {
            this.orgId = sf.getOrgId();
            this.bookDate = sf.getBookDate();
            this.accountTableId = sf.getAccountTableId();
        }
    }

    @Override
    public Set<String> compileFieldInfo() {
        Set<String> result = new HashSet<>();
        // 编译开始
        for (DynamicExtractFieldValueSetEntry def : this.fieldValueSetEntry) {
            Set<String> compileFieldInfo = GetValueHandleFactory.getEntryGetValueHandle(def)
                .compileFieldInfo();
            result.addAll(compileFieldInfo);
        }
        return result;
    }
}
