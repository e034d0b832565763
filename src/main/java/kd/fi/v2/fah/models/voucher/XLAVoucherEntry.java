/*
 * Holds one entry line of an XLA voucher, with its header and line ids, account and auxiliary
 * group, debit and credit amounts in original and local currency, quantity, price, cash-flow
 * fields, source links, organisation, period and local currency. Every field starts unset, and
 * callers fill it through the setters. Apart from setNeedMerge, each setter stores its argument
 * exactly as given and checks nothing, so any boxed or object field can be null until a caller
 * sets it.
 */
package kd.fi.v2.fah.models.voucher;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 分录凭证(XLA)的分录：分录行表 t_fah_ae_lines 的一行
 */
public class XLAVoucherEntry {

    /**
     * 所属分录头ID(fid)
     */
    private Long id;

    /**
     * 分录ID(fentryid)
     */
    private Long entryId;

    /**
     * Line sequence number, boxed, so it stays null until setSeq is called.
     */
    private Integer seq;

    private Long accountId;

    private Long assgrpId;

    /**
     * 原币
     */
    private Long oriCurrencyId;

    private Long unitId;

    /**
     * Debit and credit are kept as separate fields, not as one signed amount, in both original and
     * local currency. Any of the four may be null, and nothing here keeps them consistent with one
     * another.
     */
    private BigDecimal oriDebit;

    private BigDecimal oriCredit;

    private BigDecimal localDebit;

    private BigDecimal localCredit;

    /**
     * Rate between the original and local amounts, stored as given. The class never derives
     * localDebit or localCredit from it, so callers that need the two to agree must set both.
     */
    private BigDecimal localExchangeRate;

    /**
     * Quantity and price are independent values, and no amount is computed from their product
     * here.
     */
    private BigDecimal qty;

    private BigDecimal price;

    private String description;

    /**
     * The maincf and supcf fields each pair an item id with a BigDecimal amount, and maincfassgrp
     * adds a Long id beside the maincf pair. None of them is tied to the debit or credit fields by
     * this class.
     */
    private Long maincfitemID;

    private BigDecimal maincfamount;

    private Long maincfassgrp;

    private Long supcfitemID;

    private BigDecimal supcfamount;

    /**
     * java.util.Date is mutable, and the getter returns the stored instance itself, so a caller
     * that changes the returned date changes this line.
     */
    private Date expireDate;

    private String businessnum;

    /**
     * srcEventLineId, srcBillEntryId, srcEntry, orgId, periodId, srcBillno and localCurrencyId
     * have setters but no getters in this class.
     */
    private Long srcEventLineId;

    private Long srcBillEntryId;

    /**
     * 事件行类型
     */
    private Long lineTypeId;

    /**
     * 借贷方向
     */
    private Integer dcDirectory;

    /**
     * 是否参与分录合并
     */
    private boolean needMerge;

    /**
     * 来源单据分录标识
     */
    private String srcEntry;

    private Long orgId;

    private Long periodId;

    private String srcBillno;

    /**
     * 本位币
     */
    private Long localCurrencyId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getAssgrpId() {
        return assgrpId;
    }

    public void setAssgrpId(Long assgrpId) {
        this.assgrpId = assgrpId;
    }

    public Long getOriCurrencyId() {
        return oriCurrencyId;
    }

    public void setOriCurrencyId(Long oriCurrencyId) {
        this.oriCurrencyId = oriCurrencyId;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public BigDecimal getOriDebit() {
        return oriDebit;
    }

    public void setOriDebit(BigDecimal oriDebit) {
        this.oriDebit = oriDebit;
    }

    public BigDecimal getOriCredit() {
        return oriCredit;
    }

    public void setOriCredit(BigDecimal oriCredit) {
        this.oriCredit = oriCredit;
    }

    public BigDecimal getLocalDebit() {
        return localDebit;
    }

    public void setLocalDebit(BigDecimal localDebit) {
        this.localDebit = localDebit;
    }

    public BigDecimal getLocalCredit() {
        return localCredit;
    }

    public void setLocalCredit(BigDecimal localCredit) {
        this.localCredit = localCredit;
    }

    public BigDecimal getLocalExchangeRate() {
        return localExchangeRate;
    }

    public void setLocalExchangeRate(BigDecimal localExchangeRate) {
        this.localExchangeRate = localExchangeRate;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getMaincfitemID() {
        return maincfitemID;
    }

    public void setMaincfitemID(Long maincfitemID) {
        this.maincfitemID = maincfitemID;
    }

    public BigDecimal getMaincfamount() {
        return maincfamount;
    }

    public void setMaincfamount(BigDecimal maincfamount) {
        this.maincfamount = maincfamount;
    }

    public Long getMaincfassgrp() {
        return maincfassgrp;
    }

    public void setMaincfassgrp(Long maincfassgrp) {
        this.maincfassgrp = maincfassgrp;
    }

    public Long getSupcfitemID() {
        return supcfitemID;
    }

    public void setSupcfitemID(Long supcfitemID) {
        this.supcfitemID = supcfitemID;
    }

    public BigDecimal getSupcfamount() {
        return supcfamount;
    }

    public void setSupcfamount(BigDecimal supcfamount) {
        this.supcfamount = supcfamount;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public String getBusinessnum() {
        return businessnum;
    }

    public void setBusinessnum(String businessnum) {
        this.businessnum = businessnum;
    }

    public void setSrcEventLineId(Long srcEventLineId) {
        this.srcEventLineId = srcEventLineId;
    }

    public void setSrcBillEntryId(Long srcBillEntryId) {
        this.srcBillEntryId = srcBillEntryId;
    }

    public Long getLineTypeId() {
        return lineTypeId;
    }

    public void setLineTypeId(Long lineTypeId) {
        this.lineTypeId = lineTypeId;
    }

    /**
     * Boxed Integer, so it is null until set. The class gives no meaning to particular values.
     */
    public Integer getDcDirectory() {
        return dcDirectory;
    }

    public void setDcDirectory(Integer dcDirectory) {
        this.dcDirectory = dcDirectory;
    }

    /**
     * Returns the primitive field, which defaults to false, so the result is never null, even when
     * setNeedMerge was never called.
     */
    public boolean isNeedMerge() {
        return needMerge;
    }

    /**
     * 未设置(null)时不参与合并
     */
    public void setNeedMerge(Boolean needMerge) {
        // Boolean.TRUE.equals never unboxes its argument, so a null argument cannot throw. Both
        // null and Boolean.FALSE store false: after setNeedMerge(null), isNeedMerge() returns
        // false.
        this.needMerge = Boolean.TRUE.equals(needMerge);
    }

    public void setSrcEntry(String srcEntry) {
        this.srcEntry = srcEntry;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }

    public void setSrcBillno(String srcBillno) {
        this.srcBillno = srcBillno;
    }

    public void setLocalCurrencyId(Long localCurrencyId) {
        this.localCurrencyId = localCurrencyId;
    }
}
