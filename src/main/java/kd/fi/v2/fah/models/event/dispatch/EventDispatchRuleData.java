/*
 * Models one dispatch rule detail row, keyed by its inParamKey value list. The getters fill in
 * default dates from FahMappingConstant and compute a hash of the key values, which is cached.
 * getBaseTemProps maps lowercase property names to column aliases. getValue reads fields by those
 * same names, so a caller can walk the alias map and fetch each value. getValue returns the raw
 * date fields, which may be null, rather than the defaulted getters, and it reads hashcode through
 * getHashcode so the hash is filled in.
 */
package kd.fi.v2.fah.models.event.dispatch;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.v2.fah.constant.FahMappingConstant;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.utils.FastHashHelper;

/**
 * 事件分发规则-明细
 */
public class EventDispatchRuleData implements IDataItemKey<List<Object>> {

    /**
     * 条目id
     */
    Long id;

    /**
     * 枚举值，维度
     */
    List<Object> inParamKey;

    /**
     * 事件分发规则id
     */
    Long dispatchId;

    /**
     * 规则组
     */
    String valueZone;

    /**
     * 核算组织
     */
    Long orgId;

    /**
     * 状态
     */
    String status;

    /**
     * 变更类型
     */
    private String changeType;

    /**
     * 生效时间
     */
    Date effectDate;

    /**
     * 失效时间
     */
    Date expireDate;

    /**
     * 自定义属性：序号
     */
    int serialNumber;

    /**
     * Hashcode
     */
    Long hashcode;

    /**
     * 规则组id-多规则类型填充
     */
    Long dispGrp;

    /**
     * 随机加载策略
     */
    int targetEventRuleGrpIdx;

    /**
     * 批次id
     */
    String batchId;

    /**
     * 是否启用
     */
    String enable;


    /**
     * This group reference appears in neither the alias map nor getValue, so column mapping leaves
     * it out.
     */
    private EventGenRuleGrp eventGenRuleGrp;


    public List<Object> getInParamKey() {
        return inParamKey;
    }

    public void setInParamKey(List<Object> inParamKey) {
        this.inParamKey = inParamKey;
    }

    public Long getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(Long dispatchId) {
        this.dispatchId = dispatchId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * When the field is unset, returns the shared FahMappingConstant.effectDate but leaves the
     * field null. getValue("effectdate") therefore still gives null.
     */
    public Date getEffectDate() {
        return effectDate == null ? FahMappingConstant.effectDate : effectDate;
    }

    public void setEffectDate(Date effectDate) {
        this.effectDate = effectDate;
    }

    /**
     * When the field is unset, returns FahMappingConstant.expireDate, the same way getEffectDate
     * falls back to its default.
     */
    public Date getExpireDate() {
        return expireDate == null ? FahMappingConstant.expireDate : expireDate;
    }

    public Long getHashcode() {
        // An empty but non-null list also takes this branch, so it is hashed as a zero-length
        // array by FastHashHelper. Only a null list reaches the 0L branch. The result is cached,
        // and changing inParamKey afterwards does not recompute it.
        if ( hashcode == null && inParamKey != null ){
            hashcode = FastHashHelper.getHashCode( getInParamKey().toArray( new Object[0] ) );
        }else if ( hashcode == null && ( inParamKey == null || inParamKey.isEmpty() ) ){
            // Reached only when inParamKey is null, which gives a fixed hash of 0.
            hashcode = 0L;
        }
        return hashcode;
    }

    /**
     * Overwrites the cached hash. Passing null makes the next getHashcode recompute it from the
     * current inParamKey.
     */
    public void setHashcode(Long hashcode) {
        this.hashcode = hashcode;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Long getDispGrp() {
        return dispGrp;
    }

    public void setDispGrp(Long dispGrp) {
        this.dispGrp = dispGrp;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public int getTargetEventRuleGrpIdx() {
        return targetEventRuleGrpIdx;
    }

    public void setTargetEventRuleGrpIdx(int targetEventRuleGrpIdx) {
        this.targetEventRuleGrpIdx = targetEventRuleGrpIdx;
    }

    public EventGenRuleGrp getEventGenRuleGrp() {
        return eventGenRuleGrp;
    }

    public void setEventGenRuleGrp(EventGenRuleGrp eventGenRuleGrp) {
        this.eventGenRuleGrp = eventGenRuleGrp;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    /**
     * Returns the list object itself. Java List equality compares elements, so two rules with
     * equal values share a key, and changing the list's contents changes this rule's key.
     */
    @Override
    public List<Object> getItemKey() {
        return inParamKey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getValueZone() {
        return valueZone;
    }

    public void setValueZone(String valueZone) {
        this.valueZone = valueZone;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    /**
     * Each map entry pairs a getValue property name with an array whose element is the column
     * alias with an f prefix, for example "org" with {"forgid"}.
     */
    protected LinkedHashMap<String, Object[]> baseTemProps;

    public void setBaseTemProps(LinkedHashMap<String, Object[]> baseTemProps) {
        this.baseTemProps = baseTemProps;
    }

    public LinkedHashMap<String, Object[]> getBaseTemProps() {
        // Built once and cached. A map supplied through setBaseTemProps is returned unchanged,
        // even if it lacks some of the default keys.
        if (baseTemProps != null) return baseTemProps;
        // Thirteen entries follow, and LinkedHashMap keeps them in insertion order for any caller
        // that walks the map.
        LinkedHashMap<String, Object[]> result = new LinkedHashMap<>(13);
        result.put("id", new Object[] {"fid"});
        result.put("dispatchid", new Object[] {"fdispatchid"});
        result.put("org", new Object[] {"forgid"});
        result.put("valuezone", new Object[] {"fvaluezone"});
        result.put("dispgrp", new Object[] {"fdispgrp"});
        result.put("hashcode", new Object[] {"fhashcode"});
        result.put("enable", new Object[] {"fenable"});
        result.put("effectdate", new Object[] {"feffectdate"});
        result.put("expiredate", new Object[] {"fexpiredate"});
        result.put("serialnumber", new Object[] {"fserialnumber"});
        result.put("status", new Object[] {"fstatus"});
        result.put("batchid", new Object[] {"fbatchid"});
        result.put("changetype", new Object[] {"fchangetype"});
        baseTemProps = result;
        return result;
    }

    public Object getValue(String param) {
        // A blank name returns null, the same result an unknown name gets in the default branch.
        if (StringUtils.isBlank(param)) return null;
        Object result = null;
        switch (param) {
            case "id":
                result = id;
                break;
            case "dispatchid":
                result = dispatchId;
                break;
            case "org":
                result = orgId;
                break;
            case "valuezone":
                result = valueZone;
                break;
            case "dispgrp":
                result = dispGrp;
                break;
            case "hashcode":
                // Goes through getHashcode so the hash is computed and cached on first read.
                // Reading the field directly would give null.
                result = this.getHashcode();
                break;
            case "enable":
                result = enable;
                break;
            case "effectdate":
                // Returns the raw field, which is null when unset, not the FahMappingConstant
                // default that getEffectDate supplies.
                result = effectDate;
                break;
            case "expiredate":
                result = expireDate;
                break;
            case "status":
                result = status;
                break;
            case "serialnumber":
                // The int is autoboxed to Integer and is never null. An unset serial number reads
                // as 0.
                result = serialNumber;
                break;
            case "batchid":
                result = batchId;
                break;
            case "changetype":
                result = changeType;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }
}
