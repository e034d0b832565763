/*
 * Carries the request data of one bill processing task: the request ID, the bill query date range
 * and the number of bills to process. The ID and the count are primitives, so they read as 0 when
 * unset, while unset dates are null.
 */
package kd.fi.v2.fah.models.request;

import java.io.Serializable;
import java.util.Date;

/**
 * 单据处理请求任务(t_fah_request_task)的请求数据
 */
public class FahRequestProcessBillDataTaskDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 请求id
     */
    private long id;

    /**
     * 查询单据的开始日期
     */
    private Date queryStartDate;

    /**
     * 查询单据的结束日期
     */
    private Date queryEndDate;

    /**
     * 待处理的单据数
     */
    private int processEvtCnt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQueryStartDate(Date queryStartDate) {
        this.queryStartDate = queryStartDate;
    }

    public void setQueryEndDate(Date queryEndDate) {
        this.queryEndDate = queryEndDate;
    }

    public void setProcessEvtCnt(int processEvtCnt) {
        this.processEvtCnt = processEvtCnt;
    }

}
