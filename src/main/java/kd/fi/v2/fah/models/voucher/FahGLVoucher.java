/*
 * Carries the header of one merged voucher plus its entry rows and writes them out in one of two
 * forms. appendVoucherData adds one parameter row to an insert builder, using the column positions
 * shared with the general-ledger voucher table, plus four more positions when the builder targets
 * t_fah_voucher_if. toGLVoucherDynamicObject builds a general-ledger voucher entity with the same
 * id and asks each FahGLVoucherEntry to fill one row of its entries. All values arrive through
 * setters, and nothing here derives or totals them, so entry rows must be set before the entity is
 * built.
 */
package kd.fi.v2.fah.models.voucher;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.v2.fah.constant.enums.xla.FahVoucherIF;
import kd.fi.v2.fah.constant.enums.xla.GLVoucherDBFields;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;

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

    /**
     * Passed through as a String to FBILLSTATUS and to the entity's billstatus; its allowed values
     * are not checked here.
     */
    private String billStatus;

    private String description;

    private String vdescription;

    private Date bizDate;

    private Date bookedDate;

    private Long creatorId;

    private Date createTime;

    /**
     * Only the entity carries the modifier and the modify time; appendVoucherData writes neither
     * of them.
     */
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

    /**
     * Goes to FSOURCEBILLID in the insert row but to the entity property sourcebill.
     */
    private Long sourceBillId;

    /**
     * Written only into the interface-table row; the entity built by toGLVoucherDynamicObject does
     * not carry it.
     */
    private String sourcebillno;

    private Integer attachment;

    /**
     * Debit and credit totals are stored as set; neither output sums them from the entry rows.
     */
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

    /**
     * The insert row takes the requestId argument of appendVoucherData rather than this field, and
     * the entity carries neither value.
     */
    private Long requestId;

    /**
     * 凭证分组key的哈希值
     */
    private Long grpKeyHashCode;

    /**
     * May stay null, in which case the entity gets an empty entries collection. appendVoucherData
     * never reads these rows, so entries need their own insert calls.
     */
    private List<FahGLVoucherEntry> entryRows;

    /**
     * Primitive, so an id that was never set reads as 0 rather than null.
     */
    public long getId() {
        return id;
    }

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

    public Integer getAttachment() {
        return attachment;
    }

    public void setAttachment(Integer attachment) {
        this.attachment = attachment;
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

    public List<FahGLVoucherEntry> getEntryRows() {
        return entryRows;
    }

    /**
     * 写入插入构建器的一行：总账凭证表 t_gl_voucher 的列按 GLVoucherDBFields 的位置；接口凭证表 t_fah_voucher_if
     * 另写其独有的列(来源单据号、分组key哈希、合并字段值、请求ID)
     *
     * @param requestId 接口凭证所属的请求
     */
    public void appendVoucherData(BaseInsertSqlBuilder builder, Long requestId) {
        // Each set places a value at the position given by the enum constant's ordinal. Reordering
        // GLVoucherDBFields or FahVoucherIF constants therefore moves values to other positions in
        // the row.
        ISqlParamBuffer buffer = builder.getSqlParamBuffer();
        buffer.set(GLVoucherDBFields.FID.ordinal(), id);
        buffer.set(GLVoucherDBFields.FNUMBER.ordinal(), number);
        buffer.set(GLVoucherDBFields.FBOOKTYPEID.ordinal(), booktypeId);
        buffer.set(GLVoucherDBFields.FBOOKID.ordinal(), bookId);
        buffer.set(GLVoucherDBFields.FORGID.ordinal(), orgId);
        buffer.set(GLVoucherDBFields.FPERIODID.ordinal(), periodId);
        buffer.set(GLVoucherDBFields.FTYPEID.ordinal(), vchTypeId);
        buffer.set(GLVoucherDBFields.FBIZDATE.ordinal(), bizDate);
        buffer.set(GLVoucherDBFields.FBOOKEDDATE.ordinal(), bookedDate);
        buffer.set(GLVoucherDBFields.FDESCRIPTION.ordinal(), description);
        buffer.set(GLVoucherDBFields.FVDESCRIPTION.ordinal(), vdescription);
        buffer.set(GLVoucherDBFields.FCREATORID.ordinal(), creatorId);
        buffer.set(GLVoucherDBFields.FCREATETIME.ordinal(), createTime);
        buffer.set(GLVoucherDBFields.FATTACHMENTS.ordinal(), attachment);
        buffer.set(GLVoucherDBFields.FBILLSTATUS.ordinal(), billStatus);
        buffer.set(GLVoucherDBFields.FSOURCETYPE.ordinal(), sourceType);
        buffer.set(GLVoucherDBFields.FSOURCESYS.ordinal(), sourceSys);
        buffer.set(GLVoucherDBFields.FSOURCEBILLTYPE.ordinal(), sourceBill);
        buffer.set(GLVoucherDBFields.FSOURCEBILLID.ordinal(), sourceBillId);
        buffer.set(GLVoucherDBFields.FDEBITLOCAMOUNT.ordinal(), debitlocamount);
        buffer.set(GLVoucherDBFields.FCREDITLOCAMOUNT.ordinal(), creditlocamount);
        buffer.set(GLVoucherDBFields.FLOCCURRENCY.ordinal(), localcur);
        // The table-name test ignores case. For any other table, such as t_gl_voucher, this method
        // does not set the four extra positions.
        if ("t_fah_voucher_if".equalsIgnoreCase(builder.getTableName())) {
            buffer.set(FahVoucherIF.FSOURCEBILLNO.ordinal(), sourcebillno);
            buffer.set(FahVoucherIF.FGRPKEYHASH.ordinal(), grpKeyHashCode);
            buffer.set(FahVoucherIF.FMERGEGRPKEY.ordinal(), mergeKey);
            // This is the method argument, which shadows the field of the same name.
            buffer.set(FahVoucherIF.FREQUESTID.ordinal(), requestId);
        }
        // Called last, so the builder moves on only after every position of this voucher,
        // including the table-specific ones, has been set; one call per voucher row.
        builder.moveToNextParamRow(buffer);
    }

    /**
     * 转为总账凭证实体的对象(含分录)：凭证ID、分录ID与接口凭证相同
     */
    public DynamicObject toGLVoucherDynamicObject(String entityName) {
        // The entity is created empty from entityName, so the caller chooses which voucher entity
        // type gets filled.
        DynamicObject voucher = BusinessDataServiceHelper.newDynamicObject(entityName);
        // Reusing the interface voucher's id gives the general-ledger voucher and its
        // t_fah_voucher_if row the same key.
        voucher.set("id", id);
        voucher.set("billno", number);
        voucher.set("org", orgId);
        voucher.set("booktype", booktypeId);
        voucher.set("book", bookId);
        voucher.set("period", periodId);
        voucher.set("vouchertype", vchTypeId);
        voucher.set("description", description);
        voucher.set("vdescription", vdescription);
        voucher.set("bizdate", bizDate);
        voucher.set("bookeddate", bookedDate);
        voucher.set("creator", creatorId);
        voucher.set("createtime", createTime);
        voucher.set("modifier", modifierId);
        voucher.set("modifytime", modifyTime);
        voucher.set("attachment", attachment);
        voucher.set("billstatus", billStatus);
        voucher.set("sourcetype", sourceType);
        voucher.set("sourcesys", sourceSys);
        voucher.set("sourcebilltype", sourceBill);
        voucher.set("sourcebill", sourceBillId);
        voucher.set("debitlocamount", debitlocamount);
        voucher.set("creditlocamount", creditlocamount);
        voucher.set("localcur", localcur);
        // Each entry row gets a fresh row from addNew and fills it, in entryRows order; a null
        // list leaves the collection empty.
        DynamicObjectCollection entries = voucher.getDynamicObjectCollection("entries");
        if (entryRows != null) {
            for (FahGLVoucherEntry entryRow : entryRows) {
                entryRow.appendGLVoucherEntry(entries.addNew());
            }
        }
        return voucher;
    }
}
