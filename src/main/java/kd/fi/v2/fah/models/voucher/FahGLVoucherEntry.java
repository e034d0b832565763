/*
 * Carries one merged voucher entry row and writes it out either as a parameter row for an insert
 * builder or as a row of a general-ledger voucher entity. appendVoucherData fills the positions
 * shared with the general-ledger entry table. When the builder targets t_fah_voucherentry_if, it
 * also fills the line type, group-key hash and merge flag. appendGLVoucherEntry is package-private
 * and is driven by FahGLVoucher.toGLVoucherDynamicObject, which hands it each new entries row. All
 * values come from setters and nothing is computed here; the merge flag is the only field whose
 * input is normalized.
 */
package kd.fi.v2.fah.models.voucher;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.v2.fah.constant.enums.xla.FahVoucherEntryIF;
import kd.fi.v2.fah.constant.enums.xla.GLVoucherEntryDBFields;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;

/**
 * 合并后的凭证分录：接口凭证分录表 t_fah_voucherentry_if 的一行
 */
public class FahGLVoucherEntry {

    /**
     * 所属凭证ID(fid)
     */
    private long id;

    /**
     * 分录ID(fentryid)
     */
    private Long entryId;

    private Integer seq;

    private Long accountId;

    private Long assgrpId;

    /**
     * 原币
     */
    private Long oriCurrencyId;

    private Long unitId;

    /**
     * Stored as given; local debit and credit are not derived here from the rate or from the
     * original amounts.
     */
    private BigDecimal localExchangeRate;

    private BigDecimal oriDebit;

    private BigDecimal oriCredit;

    private BigDecimal localDebit;

    private BigDecimal localCredit;

    /**
     * Quantity and price are independent values; no amount is computed from them here.
     */
    private BigDecimal qty;

    private BigDecimal price;

    private String description;

    /**
     * 借贷方向
     */
    private Integer dcDirectory;

    /**
     * maincfitemID, maincfassgrp and maincfamount go to the FMAINCF positions and to the maincf
     * entity properties. The supcf pair goes to FSUPPCF positions and to suppcf properties,
     * spelled there with a double p.
     */
    private Long maincfitemID;

    private Long maincfassgrp;

    private BigDecimal maincfamount;

    private Long supcfitemID;

    private BigDecimal supcfamount;

    private Date expireDate;

    private String businessNum;

    /**
     * Org and period are kept per entry and set separately from the header's orgId and periodId;
     * nothing here copies them from the voucher.
     */
    private Long forgid;

    private Long fperiodid;

    /**
     * 分录分组key的哈希值
     */
    private Long grpKeyHash;

    /**
     * 事件行类型
     */
    private Long lineTypeId;

    /**
     * 是否参与分录合并
     */
    private boolean merge;

    /**
     * Primitive, so an owner id that was never set reads as 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Boxed, unlike id, so it may be null when no entry id was assigned. The same value becomes
     * the id of the entity row.
     */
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

    public BigDecimal getLocalExchangeRate() {
        return localExchangeRate;
    }

    public void setLocalExchangeRate(BigDecimal localExchangeRate) {
        this.localExchangeRate = localExchangeRate;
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

    public Integer getDcDirectory() {
        return dcDirectory;
    }

    public void setDcDirectory(Integer dcDirectory) {
        this.dcDirectory = dcDirectory;
    }

    public Long getMaincfitemID() {
        return maincfitemID;
    }

    public void setMaincfitemID(Long maincfitemID) {
        this.maincfitemID = maincfitemID;
    }

    public Long getMaincfassgrp() {
        return maincfassgrp;
    }

    public void setMaincfassgrp(Long maincfassgrp) {
        this.maincfassgrp = maincfassgrp;
    }

    public BigDecimal getMaincfamount() {
        return maincfamount;
    }

    public void setMaincfamount(BigDecimal maincfamount) {
        this.maincfamount = maincfamount;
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

    public String getBusinessNum() {
        return businessNum;
    }

    public void setBusinessNum(String businessNum) {
        this.businessNum = businessNum;
    }

    public void setForgid(Long forgid) {
        this.forgid = forgid;
    }

    public void setFperiodid(Long fperiodid) {
        this.fperiodid = fperiodid;
    }

    public void setGrpKeyHash(Long grpKeyHash) {
        this.grpKeyHash = grpKeyHash;
    }

    public Long getLineTypeId() {
        return lineTypeId;
    }

    public void setLineTypeId(Long lineTypeId) {
        this.lineTypeId = lineTypeId;
    }

    public boolean isMerge() {
        return merge;
    }

    /**
     * 未设置(null)时不参与合并
     */
    public void setMerge(Boolean merge) {
        // Boolean.TRUE.equals avoids an unboxing failure on null: null and false both store false,
        // and only true stores true.
        this.merge = Boolean.TRUE.equals(merge);
    }

    /**
     * 写入插入构建器的一行：总账凭证分录表 t_gl_voucherentry 的列按 GLVoucherEntryDBFields 的位置；接口凭证分录表
     * t_fah_voucherentry_if 另写其独有的列(事件行类型、分组key哈希、是否合并)
     */
    public void appendVoucherData(BaseInsertSqlBuilder builder) {
        // Each set places a value at the position given by the enum constant's ordinal, so
        // reordering GLVoucherEntryDBFields or FahVoucherEntryIF constants moves values to other
        // positions in the row.
        ISqlParamBuffer buffer = builder.getSqlParamBuffer();
        buffer.set(GLVoucherEntryDBFields.FENTRYID.ordinal(), entryId);
        buffer.set(GLVoucherEntryDBFields.FID.ordinal(), id);
        buffer.set(GLVoucherEntryDBFields.FSEQ.ordinal(), seq);
        buffer.set(GLVoucherEntryDBFields.FORGID.ordinal(), forgid);
        buffer.set(GLVoucherEntryDBFields.FPERIODID.ordinal(), fperiodid);
        buffer.set(GLVoucherEntryDBFields.FACCOUNTID.ordinal(), accountId);
        buffer.set(GLVoucherEntryDBFields.FASSGRPID.ordinal(), assgrpId);
        buffer.set(GLVoucherEntryDBFields.FCURRENCYID.ordinal(), oriCurrencyId);
        buffer.set(GLVoucherEntryDBFields.FMEASUREUNITID.ordinal(), unitId);
        buffer.set(GLVoucherEntryDBFields.FORIGINALDEBIT.ordinal(), oriDebit);
        buffer.set(GLVoucherEntryDBFields.FORIGINALCREDIT.ordinal(), oriCredit);
        buffer.set(GLVoucherEntryDBFields.FLOCALDEBIT.ordinal(), localDebit);
        buffer.set(GLVoucherEntryDBFields.FLOCALCREDIT.ordinal(), localCredit);
        buffer.set(GLVoucherEntryDBFields.FLOCALEXCHANGERATE.ordinal(), localExchangeRate);
        buffer.set(GLVoucherEntryDBFields.FQUANTITY.ordinal(), qty);
        buffer.set(GLVoucherEntryDBFields.FPRICE.ordinal(), price);
        buffer.set(GLVoucherEntryDBFields.FDESCRIPTION.ordinal(), description);
        buffer.set(GLVoucherEntryDBFields.FMAINCFITEMID.ordinal(), maincfitemID);
        buffer.set(GLVoucherEntryDBFields.FMAINCFASSGRPID.ordinal(), maincfassgrp);
        buffer.set(GLVoucherEntryDBFields.FMAINCFAMOUNT.ordinal(), maincfamount);
        buffer.set(GLVoucherEntryDBFields.FSUPPCFITEMID.ordinal(), supcfitemID);
        buffer.set(GLVoucherEntryDBFields.FSUPPCFAMOUNT.ordinal(), supcfamount);
        buffer.set(GLVoucherEntryDBFields.FEXPIREDATE.ordinal(), expireDate);
        buffer.set(GLVoucherEntryDBFields.FBUSINESSNUM.ordinal(), businessNum);
        buffer.set(GLVoucherEntryDBFields.FENTRYDC.ordinal(), dcDirectory);
        // The table-name test ignores case. For any other table, such as t_gl_voucherentry, this
        // method does not set the line type, group-key hash and merge flag.
        if ("t_fah_voucherentry_if".equalsIgnoreCase(builder.getTableName())) {
            buffer.set(FahVoucherEntryIF.FLINETYPEID.ordinal(), lineTypeId);
            buffer.set(FahVoucherEntryIF.FGRPKEYHASH.ordinal(), grpKeyHash);
            buffer.set(FahVoucherEntryIF.FISMERGE.ordinal(), merge);
        }
        // Called last, so the builder moves on only after every position of this entry, including
        // the table-specific ones, has been set.
        builder.moveToNextParamRow(buffer);
    }

    /**
     * 填写总账凭证的一行分录
     */
    void appendGLVoucherEntry(DynamicObject row) {
        row.set("id", entryId);
        row.set("seq", seq);
        row.set("org", forgid);
        row.set("period", fperiodid);
        row.set("account", accountId);
        row.set("assgrp", assgrpId);
        row.set("currency", oriCurrencyId);
        row.set("measureunit", unitId);
        // Original amounts use the property names oriDebit and oriCredit, while local amounts use
        // debitlocal and creditlocal.
        row.set("oriDebit", oriDebit);
        row.set("oriCredit", oriCredit);
        row.set("debitlocal", localDebit);
        row.set("creditlocal", localCredit);
        row.set("localrate", localExchangeRate);
        row.set("quantity", qty);
        row.set("price", price);
        row.set("edescription", description);
        row.set("entrydc", dcDirectory);
        row.set("maincfitem", maincfitemID);
        row.set("maincfassgrp", maincfassgrp);
        row.set("maincfamount", maincfamount);
        row.set("suppcfitem", supcfitemID);
        row.set("suppcfamount", supcfamount);
        row.set("expiredate", expireDate);
        row.set("businessnum", businessNum);
        // isdap is set to true on every row, whatever the other values are.
        row.set("isdap", true);
    }
}
