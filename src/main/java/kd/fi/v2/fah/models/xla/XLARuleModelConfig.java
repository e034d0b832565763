/*
 * Serializable holder for one accounting rule: header fields set through setters, the bill entity
 * the rule reads from, and an ordered list of source-data groups. The list is final and starts
 * empty. Groups are appended with addXlaRuleSourceDataGroup, and the getter returns that same
 * list.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 生成分录(XLA)用的会计规则模型：会计规则头，及按源数据查询分组的核算用途和分录行配置
 */
public class XLARuleModelConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so null until set. The primitive fields below default to 0 or false instead.
     */
    private Long id;
    private String number;
    private String name;
    private String status;
    private boolean enable;
    private long eventRuleId;
    private long creator;
    private Date createTime;
    private long modifier;
    private Date modifyTime;

    /**
     * 来源单据(事件规则的单据类型)
     */
    private String billEntityName;

    /**
     * Groups stay in the order they were added. Since it is a List, adding the same group twice
     * keeps both entries.
     */
    private final List<XLARuleSourceDataGroup> xlaRuleSourceDataGroup = new ArrayList<>();

    /**
     * 会计规则id；没有启用的会计规则时为null
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEventRuleId(long eventRuleId) {
        this.eventRuleId = eventRuleId;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setModifier(long modifier) {
        this.modifier = modifier;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getBillEntityName() {
        return billEntityName;
    }

    public void setBillEntityName(String billEntityName) {
        this.billEntityName = billEntityName;
    }

    /**
     * Returns the backing list itself, so callers can also add or remove groups through it.
     */
    public List<XLARuleSourceDataGroup> getXlaRuleSourceDataGroup() {
        return xlaRuleSourceDataGroup;
    }

    public void addXlaRuleSourceDataGroup(XLARuleSourceDataGroup group) {
        xlaRuleSourceDataGroup.add(group);
    }
}
