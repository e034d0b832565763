package kd.fi.v2.fah.models.voucher;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 合并后的凭证：接口凭证表 t_fah_voucher_if 的一行及其分录，推送总账时写为总账凭证
 */
public class FahGLVoucher {

    /**
     * 凭证ID，取合并的第一张分录凭证(XLA)的ID
     */
    private long id;

    /**
     * 凭证号
     */
    private String number;

    private Long booktypeId;

    private Long bookId;

    private Long orgId;

    private Long periodId;

    /**
     * 凭证字
     */
    private Long vchTypeId;

    private String billStatus;

    private String description;

    private String vdescription;

    private Date bizDate;

    private Date bookedDate;

    private Long creatorId;

    private Date createTime;

    private Long modifierId;

    private Date modifyTime;

    /**
     * 来源系统(业务单据所属应用)
     */
    private String sourceSys;

    private String sourceType;

    /**
     * 来源单据类型
     */
    private String sourceBill;

    private Long sourceBillId;

    private String sourcebillno;

    private Integer attachment;

    private BigDecimal debitlocamount;

    private BigDecimal creditlocamount;

    /**
     * 本位币
     */
    private Long localcur;

    /**
     * 业务单据合并字段的值
     */
    private String mergeKey;

    private Long requestId;

    /**
     * 凭证分组key的哈希值
     */
    private Long grpKeyHashCode;

    private List<FahGLVoucherEntry> entryRows;

    public void setId(long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setBooktypeId(Long booktypeId) {
        this.booktypeId = booktypeId;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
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

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVdescription(String vdescription) {
        this.vdescription = vdescription;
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

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setModifierId(Long modifierId) {
        this.modifierId = modifierId;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setSourceSys(String sourceSys) {
        this.sourceSys = sourceSys;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceBill(String sourceBill) {
        this.sourceBill = sourceBill;
    }

    public void setSourceBillId(Long sourceBillId) {
        this.sourceBillId = sourceBillId;
    }

    public String getSourcebillno() {
        return sourcebillno;
    }

    public void setSourcebillno(String sourcebillno) {
        this.sourcebillno = sourcebillno;
    }

    public void setAttachment(Integer attachment) {
        this.attachment = attachment;
    }

    public void setDebitlocamount(BigDecimal debitlocamount) {
        this.debitlocamount = debitlocamount;
    }

    public void setCreditlocamount(BigDecimal creditlocamount) {
        this.creditlocamount = creditlocamount;
    }

    public void setLocalcur(Long localcur) {
        this.localcur = localcur;
    }

    public String getMergeKey() {
        return mergeKey;
    }

    public void setMergeKey(String mergeKey) {
        this.mergeKey = mergeKey;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public void setGrpKeyHashCode(Long grpKeyHashCode) {
        this.grpKeyHashCode = grpKeyHashCode;
    }

    public void setEntryRows(List<FahGLVoucherEntry> entryRows) {
        this.entryRows = entryRows;
    }
}
