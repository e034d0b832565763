package kd.fi.v2.fah.models.voucher;

import java.math.BigDecimal;
import java.util.Date;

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

    private BigDecimal localExchangeRate;

    private BigDecimal oriDebit;

    private BigDecimal oriCredit;

    private BigDecimal localDebit;

    private BigDecimal localCredit;

    private BigDecimal qty;

    private BigDecimal price;

    private String description;

    /**
     * 借贷方向
     */
    private Integer dcDirectory;

    private Long maincfitemID;

    private Long maincfassgrp;

    private BigDecimal maincfamount;

    private Long supcfitemID;

    private BigDecimal supcfamount;

    private Date expireDate;

    private String businessNum;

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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setOriDebit(BigDecimal oriDebit) {
        this.oriDebit = oriDebit;
    }

    public void setOriCredit(BigDecimal oriCredit) {
        this.oriCredit = oriCredit;
    }

    public void setLocalDebit(BigDecimal localDebit) {
        this.localDebit = localDebit;
    }

    public void setLocalCredit(BigDecimal localCredit) {
        this.localCredit = localCredit;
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

    public void setMaincfamount(BigDecimal maincfamount) {
        this.maincfamount = maincfamount;
    }

    public Long getSupcfitemID() {
        return supcfitemID;
    }

    public void setSupcfitemID(Long supcfitemID) {
        this.supcfitemID = supcfitemID;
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
        this.merge = Boolean.TRUE.equals(merge);
    }
}
