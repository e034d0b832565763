/*
 * Holds one accounting rule entry's mapping as a serializable bean, with every value set and read
 * through plain accessors that neither check nor convert. Most fields are Long references. The
 * exceptions are seq (Integer), acctDirection (String), isneedmerge (Boolean) and the
 * isSetOtherField flag. The fastjson annotations give each annotated field an ordinal for output
 * order, and they send its incoming value through LongJsonDeserializer. For IDataItemKey storage
 * the entry is keyed by seq, not by id, so a caller must set seq before using the entry as a keyed
 * item.
 */
package kd.fi.v2.fah.models.event.acctrule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * Acct Rule Entry Map Info<br>
 * （分录映射信息）
 */
public class AcctInfo implements IDataItemKey<Integer>, Serializable {

    /**
     * Ordinal 110 is the lowest ordinal used here, so among the annotated fields this one comes
     * first when fastjson writes the object.
     */
    @JSONField(ordinal = 110,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long acctGroupId;

    /**
     * 事件规则条目id
     */
    @JSONField(ordinal = 130,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long acctRuleId;

    /**
     * 分录id
     */
    @JSONField(ordinal = 131,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long id;

    /**
     * Ordinal 132 follows id at 131, so the line rule reference is written right after the entry
     * id.
     */
    @JSONField(ordinal = 132,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long  eventLineRuleId;

    /**
     * 序号
     */
    protected Integer seq;

    /**
     * 是否其他额外字段赋值过
     */
    protected boolean  isSetOtherField= false;

    /**
     * 核算组织
     */
    @JSONField(ordinal = 111,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long acctOrg;

    /**
     * 核算账簿
     */
    @JSONField(ordinal = 112,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long acctBook;

    /**
     * 会计日期
     */
    @JSONField(ordinal = 113,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long acctDate;

    /**
     * 会计期间
     */
    @JSONField(ordinal = 114,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long acctPeriod;

    /**
     * 凭证类型
     */
    @JSONField(ordinal = 115,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long voucherType;

    /**
     * 制单人
     */
    @JSONField(ordinal = 116,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long creator;

    /**
     * 业务日期
     */
    @JSONField(ordinal = 117,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long bizDate;

    /**
     * 附件数
     */
    @JSONField(ordinal = 118,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long attachment;

    /**
     * 分组合并规则
     */
    @JSONField(ordinal = 119,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long groupmergerule;

    /**
     * 参考信息
     */
    @JSONField(ordinal = 201,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long referenceInformation;

    /**
     * 方向
     */
    protected String acctDirection;

    /**
     * 金额
     */
    @JSONField(ordinal = 120,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long  amount;

    /**
     * 币别
     */
    @JSONField(ordinal = 140,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long currency;

    /**
     * 汇率
     */
    @JSONField(ordinal = 141,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long exchangeRate;

    /**
     * 科目
     */
    @JSONField(ordinal = 121,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long account;

    /**
     * 辅助核算项
     */
    @JSONField(ordinal = 122,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long  assGrp;

    /**
     * 摘要
     */
    @JSONField(ordinal = 123,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long  summary;

    /**
     * 项目
     */
    @JSONField(ordinal = 124,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long cashFlowItem;

    /**
     * 辅助项
     */
    @JSONField(ordinal = 154,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long cashFlowsupItem;

    /**
     * 项目辅助核算项
     */
    @JSONField(ordinal = 155,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long cashFlowItemAssgrp;

    /**
     *  数量
     */
    @JSONField(ordinal = 125,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long quantity;

    /**
     * 计量单位
     */
    @JSONField(ordinal = 126,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long measurement;

    /**
     * 单价
     */
    @JSONField(ordinal = 127,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long unitprice;

    /**
     * 业务编码
     */
    @JSONField(ordinal = 128,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long biznumber;

    /**
     * 到期日期
     */
    @JSONField(ordinal = 129,deserializeUsing = kd.fi.v2.fah.serializer.LongJsonDeserializer.class)
    protected Long expiredate;

    /**
     * 分录规则是否需要合并
     */
    @JSONField(ordinal = 130)
    protected Boolean isneedmerge;

    /**
     * Starts false from the field initializer, and nothing in this class sets it to true, so it
     * changes only when a caller invokes setSetOtherField.
     */
    public boolean isSetOtherField() {
        return isSetOtherField;
    }

    /**
     * By JavaBeans naming, this pair exposes a boolean property called setOtherField, not
     * isSetOtherField, and bean or JSON tools will see that name.
     */
    public void setSetOtherField(boolean setOtherField) {
        isSetOtherField = setOtherField;
    }

    /**
     * Returns null until the setter is called, because the field has no initializer.
     */
    public Long getEventLineRuleId() {
        return this.eventLineRuleId;
    }

    public void setEventLineRuleId(Long eventLineRuleId) {
        this.eventLineRuleId = eventLineRuleId;
    }

    public Long getAcctGroupId() {
        return acctGroupId;
    }

    public void setAcctGroupId(Long acctGroupId) {
        this.acctGroupId = acctGroupId;
    }

    /**
     * Holds the event rule entry id. This differs from id, which holds the entry's own id, and
     * both differ from the item key.
     */
    public Long getAcctRuleId() {
        return acctRuleId;
    }

    public void setAcctRuleId(Long acctRuleId) {
        this.acctRuleId = acctRuleId;
    }

    public Long getAcctOrg() {
        return acctOrg;
    }

    public void setAcctOrg(Long acctOrg) {
        this.acctOrg = acctOrg;
    }

    public Long getAcctBook() {
        return acctBook;
    }

    public void setAcctBook(Long acctBook) {
        this.acctBook = acctBook;
    }

    public Long getAcctDate() {
        return acctDate;
    }

    public void setAcctDate(Long acctDate) {
        this.acctDate = acctDate;
    }

    public Long getAcctPeriod() {
        return acctPeriod;
    }

    public void setAcctPeriod(Long acctPeriod) {
        this.acctPeriod = acctPeriod;
    }

    public Long getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(Long voucherType) {
        this.voucherType = voucherType;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Long getBizDate() {
        return bizDate;
    }

    public void setBizDate(Long bizDate) {
        this.bizDate = bizDate;
    }

    public Long getAttachment() {
        return attachment;
    }

    public void setAttachment(Long attachment) {
        this.attachment = attachment;
    }

    /**
     * acctDirection carries no JSONField annotation, so it has no explicit ordinal and is read
     * with fastjson's default String handling instead of LongJsonDeserializer.
     */
    public String getAcctDirection() {
        return acctDirection;
    }

    public void setAcctDirection(String acctDirection) {
        this.acctDirection = acctDirection;
    }

    /**
     * The value is stored as given. Null stays null, and no scale or sign check is applied here.
     */
    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    /**
     * Like amount, this is a Long reference, not a decimal rate, and it is read through
     * LongJsonDeserializer like the other annotated fields.
     */
    public Long getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(Long exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public Long getAccount() {
        return account;
    }

    public void setAccount(Long account) {
        this.account = account;
    }

    public Long getAssGrp() {
        return assGrp;
    }

    public void setAssGrp(Long assGrp) {
        this.assGrp = assGrp;
    }

    public Long getSummary() {
        return summary;
    }

    public void setSummary(Long summary) {
        this.summary = summary;
    }

    public Long getCashFlowItem() {
        return cashFlowItem;
    }

    public void setCashFlowItem(Long cashFlowItem) {
        this.cashFlowItem = cashFlowItem;
    }

    /**
     * This is separate from cashFlowItem and cashFlowItemAssgrp. Each of the three has its own
     * setter, and none is derived from the others.
     */
    public Long getCashFlowsupItem() {
        return cashFlowsupItem;
    }

    public void setCashFlowsupItem(Long cashFlowsupItem) {
        this.cashFlowsupItem = cashFlowsupItem;
    }

    public Long getCashFlowItemAssgrp() {
        return cashFlowItemAssgrp;
    }

    public void setCashFlowItemAssgrp(Long cashFlowItemAssgrp) {
        this.cashFlowItemAssgrp = cashFlowItemAssgrp;
    }

    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public Long getMeasurement() {
        return measurement;
    }

    public void setMeasurement(Long measurement) {
        this.measurement = measurement;
    }

    public Long getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(Long unitprice) {
        this.unitprice = unitprice;
    }

    public Long getBiznumber() {
        return biznumber;
    }

    public void setBiznumber(Long biznumber) {
        this.biznumber = biznumber;
    }

    public Long getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(Long expiredate) {
        this.expiredate = expiredate;
    }

    /**
     * The item key is seq itself. Two entries with the same seq report the same key, and an entry
     * whose seq was never set reports null.
     */
    @Override
    public Integer getItemKey() {
        return seq;
    }

    /**
     * Returns the same value as getItemKey. Calling setSeq after the entry has been placed in
     * keyed storage changes the key this object reports.
     */
    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    /**
     * The entry id is kept apart from the item key, so looking an entry up by id needs a search
     * rather than a key match.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Like the other mapping fields, this is a Long reference handled by LongJsonDeserializer on
     * read.
     */
    public Long getGroupmergerule() {
        return groupmergerule;
    }

    public void setGroupmergerule(Long groupmergerule) {
        this.groupmergerule = groupmergerule;
    }

    /**
     * Returns a Boolean wrapper that is null until set. Unboxing it directly to boolean in that
     * state throws NullPointerException.
     */
    public Boolean getIsneedmerge() {
        return isneedmerge;
    }

    public void setIsneedmerge(Boolean isneedmerge) {
        this.isneedmerge = isneedmerge;
    }

    /**
     * Ordinal 201 is the highest here, so this field is written last among the annotated fields.
     */
    public Long getReferenceInformation() {
        return referenceInformation;
    }

    public void setReferenceInformation(Long referenceInformation) {
        this.referenceInformation = referenceInformation;
    }
}
