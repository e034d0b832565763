/*
 * Mutable holder, per source bill type, of the fields to read a bill's primary key and
 * organization from, and of the dispatch scheme each organization uses. Every field is
 * package-private and starts null until its setter runs, including the organization map.
 */
package kd.fi.v2.fah.models.event.dispatch;

import java.util.Map;

/**
 * 某单据类型的分发方案集合：单据的组织取值字段、主键，以及组织到分发方案的对应
 */
public class EventDispatchSchemeCollection {

    /**
     * 单据类型
     */
    String srcBillType;

    /**
     * 单据主键字段
     */
    String primaryKey;

    /**
     * 单据上的组织取值字段
     */
    String billOrgValueSource;

    /**
     * 组织id -> 分发方案id
     */
    Map<Long, Long> orgToDispatchScheme;

    public String getSrcBillType() {
        return srcBillType;
    }

    public void setSrcBillType(String srcBillType) {
        this.srcBillType = srcBillType;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getBillOrgValueSource() {
        return billOrgValueSource;
    }

    public void setBillOrgValueSource(String billOrgValueSource) {
        this.billOrgValueSource = billOrgValueSource;
    }

    public Map<Long, Long> getOrgToDispatchScheme() {
        return orgToDispatchScheme;
    }

    /**
     * The map is stored by reference, so later changes by the caller show through
     * getOrgToDispatchScheme.
     */
    public void setOrgToDispatchScheme(Map<Long, Long> orgToDispatchScheme) {
        this.orgToDispatchScheme = orgToDispatchScheme;
    }
}
