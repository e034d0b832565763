/*
 * Immutable description of an accounting book as used when generating entries. All eight ids are
 * final, set once in the constructor and read only through getters. They are boxed Longs, so any
 * of them may be null if the caller passes null.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;

/**
 * 生成分录用的核算账簿：账簿、所属核算组织、本位币、账簿类型、科目表、期间类型、汇率表、当前期间
 */
public class XLAAccountBook implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final Long orgId;
    private final Long currencyId;
    private final Long bookTypeId;
    private final Long accountTableId;
    private final Long periodTypeId;
    private final Long exRateTableId;
    private final Long currPeriodId;

    /**
     * All eight parameters are Long, so swapping two arguments still compiles. Keep the order id,
     * org, currency, book type, account table, period type, exchange-rate table, current period.
     */
    public XLAAccountBook(Long id, Long orgId, Long currencyId, Long bookTypeId, Long accountTableId, Long periodTypeId,
        Long exRateTableId, Long currPeriodId) {
        this.id = id;
        this.orgId = orgId;
        this.currencyId = currencyId;
        this.bookTypeId = bookTypeId;
        this.accountTableId = accountTableId;
        this.periodTypeId = periodTypeId;
        this.exRateTableId = exRateTableId;
        this.currPeriodId = currPeriodId;
    }

    public Long getId() {
        return id;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public Long getBookTypeId() {
        return bookTypeId;
    }

    public Long getAccountTableId() {
        return accountTableId;
    }

    public Long getPeriodTypeId() {
        return periodTypeId;
    }

    public Long getExRateTableId() {
        return exRateTableId;
    }

    public Long getCurrPeriodId() {
        return currPeriodId;
    }
}
