/*
 * Immutable accounting period: id, begin and end dates, an adjustment-period flag and the owning
 * period type id, all fixed by the constructor.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.Date;

/**
 * 会计期间：期间id、起止日期、是否调整期，及所属期间类型
 */
public class XLAPeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    /**
     * The stored Date objects are the caller's own instances, and the getters return them
     * unchanged, so later changes to them by either side are visible to both.
     */
    private final Date begindate;
    private final Date enddate;
    private final boolean adjustPeriod;
    private final long periodTypeId;

    public XLAPeriod(Long id, Date begindate, Date enddate, boolean adjustPeriod, long periodTypeId) {
        this.id = id;
        this.begindate = begindate;
        this.enddate = enddate;
        this.adjustPeriod = adjustPeriod;
        this.periodTypeId = periodTypeId;
    }

    public Long getId() {
        return id;
    }

    public Date getBegindate() {
        return begindate;
    }

    public Date getEnddate() {
        return enddate;
    }
}
