/*
 * Holds the header of one event dispatch scheme, keyed by its id. It stores the source bill type,
 * the default org, where the bill's org value comes from, and the names of bill fields. It also
 * keeps the value-logic definitions both as a transient string and as a parsed ValueZone list. The
 * two static aliases name the org and header primary key columns, and ValueZone falls back to
 * billPkAlias for header-level zones.
 */
package kd.fi.v2.fah.models.event.dispatch;

import java.util.List;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 事件分发方案
 */
public class EventDispatchScheme implements IDataItemKey<Long> {

    /**
     * 取值组织字段
     */
    public static final String orgFieldAlias = "forgid";

    /**
     * 单据抬头Pk字段
     */
    public static final String billPkAlias = "fid";

    /**
     * Serves as both getId and the IDataItemKey item key, so changing it changes the key the
     * scheme reports.
     */
    private Long id;

    private String number;

    /**
     * 来源单据类型
     */
    private String srcBillType;

    /**
     * 默认核算主体
     */
    private Long defaultOrg;

    /**
     * 取值来源
     */
    private String billOrgValueSource;

    /**
     * This per-scheme field name is stored separately from the static billPkAlias constant and is
     * not derived from it.
     */
    private String billPkField;
    /**
     * 单据编号
     */
    private String billNoField;

    /**
     * 自定义取值逻辑
     */
    private transient String definedValueZone;

    /**
     * 查找维度，枚举值。动态获取，每个单据标识不同。
     */
    private transient String dispatchInParams;

    /**
     * 自定义取值逻辑
     */
    private List<ValueZone> definedValueZones;

    /**
     * A scheme whose id was never set reports a null key.
     */
    @Override
    public Long getItemKey() {
        return this.id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSrcBillType() {
        return srcBillType;
    }

    public void setSrcBillType(String srcBillType) {
        this.srcBillType = srcBillType;
    }

    public Long getDefaultOrg() {
        return defaultOrg;
    }

    public void setDefaultOrg(Long defaultOrg) {
        this.defaultOrg = defaultOrg;
    }

    public String getBillOrgValueSource() {
        return billOrgValueSource;
    }

    public void setBillOrgValueSource(String billOrgValueSource) {
        this.billOrgValueSource = billOrgValueSource;
    }

    public String getBillPkField() {
        return billPkField;
    }

    public void setBillPkField(String billPkField) {
        this.billPkField = billPkField;
    }

    public String getBillNoField() {
        return billNoField;
    }

    public void setBillNoField(String billNoField) {
        this.billNoField = billNoField;
    }

    public List<ValueZone> getDefinedValueZones() {
        return definedValueZones;
    }

    public void setDefinedValueZones(List<ValueZone> definedValueZones) {
        this.definedValueZones = definedValueZones;
    }

    /**
     * The string form and definedValueZones are set independently. Changing one does not update
     * the other.
     */
    public String getDefinedValueZone() {
        return definedValueZone;
    }

    public void setDefinedValueZone(String definedValueZone) {
        this.definedValueZone = definedValueZone;
    }

    /**
     * A transient string. It is stored and returned exactly as set, with no parsing here.
     */
    public String getDispatchInParams() {
        return dispatchInParams;
    }

    public void setDispatchInParams(String dispatchInParams) {
        this.dispatchInParams = dispatchInParams;
    }
}
