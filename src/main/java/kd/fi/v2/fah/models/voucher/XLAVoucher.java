/*
 * Holds one accounting-entry header row with its entry rows, the material a voucher merge starts
 * from. Every field is a plain value set through a setter, and header totals such as
 * debitlocamount are stored as given rather than summed from the entry rows. getEntryRows is the
 * only method with logic: it turns an unset list into an empty one, so callers can loop over it
 * without a null check.
 */
package kd.fi.v2.fah.models.voucher;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 分录凭证(XLA)：分录头表 t_fah_ae_headers 的一行及其分录，合并为接口凭证的来源
 */
public class XLAVoucher {

    /**
     * Primitive, so an id that was never set reads as 0.
     */
    private long id;

    private Long bookTypeId;

    private Long bookId;

    private Long orgId;

    private Long periodId;

    /**
     * 凭证字
     */
    private Long vchTypeId;

    private String description;

    private Date bizDate;

    private Date bookedDate;

    /**
     * Held as a Long id, whereas FahGLVoucher keeps its source system as a String, so copying one
     * into the other needs a conversion.
     */
    private Long sourceSysId;

    /**
     * Also a Long here but a String in FahGLVoucher.
     */
    private Long sourceType;

    private String sourceBillType;

    private Long sourceBillId;

    private String sourceBillNo;

    private Integer attachment;

    private Long localCurrencyId;

    /**
     * Stored as given; not summed from the entry rows.
     */
    private BigDecimal debitlocamount;

    private BigDecimal creditlocamount;

    /**
     * 来源业务事件
     */
    private Long srcEventId;

    private Long acctRuleId;

    private Integer acctRuleVersion;

    private Long creatorId;

    private Date createTime;

    /**
     * 业务单据合并字段的值(fmergegrpkey)
     */
    private String billMergeField;

    /**
     * 分组合并规则
     */
    private Long mergeRuleId;

    private Long acctPurposeId;

    private Long requestId;

    /**
     * Null until setEntryRows is called; getEntryRows hides that null.
     */
    private List<XLAVoucherEntry> entryRows;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getBookTypeId() {
        return bookTypeId;
    }

    public void setBookTypeId(Long bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }

    public Long getVchTypeId() {
        return vchTypeId;
    }

    public void setVchTypeId(Long vchTypeId) {
        this.vchTypeId = vchTypeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getBizDate() {
        return bizDate;
    }

    public void setBizDate(Date bizDate) {
        this.bizDate = bizDate;
    }

    public Date getBookedDate() {
        return bookedDate;
    }

    public void setBookedDate(Date bookedDate) {
        this.bookedDate = bookedDate;
    }

    public void setSourceSysId(Long sourceSysId) {
        this.sourceSysId = sourceSysId;
    }

    public void setSourceType(Long sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceBillType() {
        return sourceBillType;
    }

    public void setSourceBillType(String sourceBillType) {
        this.sourceBillType = sourceBillType;
    }

    public Long getSourceBillId() {
        return sourceBillId;
    }

    public void setSourceBillId(Long sourceBillId) {
        this.sourceBillId = sourceBillId;
    }

    public String getSourceBillNo() {
        return sourceBillNo;
    }

    public void setSourceBillNo(String sourceBillNo) {
        this.sourceBillNo = sourceBillNo;
    }

    public Integer getAttachment() {
        return attachment;
    }

    public void setAttachment(Integer attachment) {
        this.attachment = attachment;
    }

    public Long getLocalCurrencyId() {
        return localCurrencyId;
    }

    public void setLocalCurrencyId(Long localCurrencyId) {
        this.localCurrencyId = localCurrencyId;
    }

    public BigDecimal getDebitlocamount() {
        return debitlocamount;
    }

    public void setDebitlocamount(BigDecimal debitlocamount) {
        this.debitlocamount = debitlocamount;
    }

    public BigDecimal getCreditlocamount() {
        return creditlocamount;
    }

    public void setCreditlocamount(BigDecimal creditlocamount) {
        this.creditlocamount = creditlocamount;
    }

    public Long getSrcEventId() {
        return srcEventId;
    }

    public void setSrcEventId(Long srcEventId) {
        this.srcEventId = srcEventId;
    }

    public void setAcctRuleId(Long acctRuleId) {
        this.acctRuleId = acctRuleId;
    }

    public void setAcctRuleVersion(Integer acctRuleVersion) {
        this.acctRuleVersion = acctRuleVersion;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getBillMergeField() {
        return billMergeField;
    }

    public void setBillMergeField(String billMergeField) {
        this.billMergeField = billMergeField;
    }

    public Long getMergeRuleId() {
        return mergeRuleId;
    }

    public void setMergeRuleId(Long mergeRuleId) {
        this.mergeRuleId = mergeRuleId;
    }

    public void setAcctPurposeId(Long acctPurposeId) {
        this.acctPurposeId = acctPurposeId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    /**
     * 未加载分录(或没有分录)时为空列表
     */
    public List<XLAVoucherEntry> getEntryRows() {
        // Collections.emptyList is immutable, so adding to the result for a voucher without rows
        // throws UnsupportedOperationException. Once a list is set, that same instance is
        // returned, and changes made by the caller go into this voucher.
        return entryRows == null ? Collections.emptyList() : entryRows;
    }

    /**
     * Keeps the reference as passed; passing null makes getEntryRows return an empty list again.
     */
    public void setEntryRows(List<XLAVoucherEntry> entryRows) {
        this.entryRows = entryRows;
    }
}
