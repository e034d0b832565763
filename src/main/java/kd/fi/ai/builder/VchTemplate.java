/*
 * Immutable voucher template reduced to two settings: the source bill number, which
 * TplEntryCompiler.getSourceEntityKey compares with each entity's bill number, and the
 * business-voucher flag.
 */
package kd.fi.ai.builder;

/**
 * 凭证模板
 */
public class VchTemplate {

    /** 源单编码 */
    private final String sourceBill;

    /** 是否生成业务凭证 */
    private final boolean buildbizvoucher;

    public VchTemplate(String sourceBill, boolean buildbizvoucher) {
        this.sourceBill = sourceBill;
        this.buildbizvoucher = buildbizvoucher;
    }

    public String getSourceBill() {
        return sourceBill;
    }

    public boolean isBuildbizvoucher() {
        return buildbizvoucher;
    }
}
