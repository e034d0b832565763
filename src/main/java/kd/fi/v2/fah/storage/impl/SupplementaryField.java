/*
 * Fixed carrier of an organisation id, a book date and an account table id, set once in the
 * constructor; the Date is stored and returned as the same reference, so changing it outside
 * changes this value too.
 */
package kd.fi.v2.fah.storage.impl;

import java.io.Serializable;
import java.util.Date;

/**
 * 取值时的补充信息：账簿的核算组织、记账日期和科目表
 */
public class SupplementaryField implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long orgId;

    private final Date bookDate;

    private final Long accountTableId;

    public SupplementaryField(Long orgId, Date bookDate, Long accountTableId) {
        this.orgId = orgId;
        this.bookDate = bookDate;
        this.accountTableId = accountTableId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Date getBookDate() {
        return bookDate;
    }

    public Long getAccountTableId() {
        return accountTableId;
    }
}
