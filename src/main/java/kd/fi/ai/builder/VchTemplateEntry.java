/*
 * Voucher template entry whose sequence, in-use flag and localized type name are fixed at
 * construction, while the single-select and multi-select belonging sources are kept as two
 * independent mutable fields.
 */
package kd.fi.ai.builder;

import kd.bos.dataentity.entity.LocaleString;

/**
 * 凭证模板分录
 */
public class VchTemplateEntry {

    /**
     * Position of the entry within its template, stored as given with no range check.
     */
    private final int seq;

    /** 是否使用 */
    private final boolean isuse;

    /** 分录类型名称 */
    private final LocaleString vchEntryTypeName;

    /** 分录所属来源(单据编码)，空为源单 */
    private String belongSource;

    /** 分录所属来源(多选时的单据编码) */
    private String belongSources;

    /**
     * The belonging sources are not constructor arguments, so a new entry reports null for both
     * until its setters run.
     */
    public VchTemplateEntry(int seq, boolean isuse, LocaleString vchEntryTypeName) {
        this.seq = seq;
        this.isuse = isuse;
        this.vchEntryTypeName = vchEntryTypeName;
    }

    public int getSeq() {
        return seq;
    }

    public boolean getIsuse() {
        return isuse;
    }

    public LocaleString getVchEntryTypeName() {
        return vchEntryTypeName;
    }

    public String getBelongSource() {
        return belongSource;
    }

    public void setBelongSource(String belongSource) {
        this.belongSource = belongSource;
    }

    public String getBelongSources() {
        return belongSources;
    }

    public void setBelongSources(String belongSources) {
        this.belongSources = belongSources;
    }
}
