/*
 * Mutable state for one event header while its lines are generated: the bill and header ids, the
 * event number, a running line sequence, counters for all lines and for failed lines, and a flag
 * telling whether line status has been written back. Each counter rises by one per call, and
 * nothing here resets them.
 */
package kd.fi.v2.fah.event;

/**
 * 生成中的一个事件头：所属单据、事件ID和编号，以及其事件行的序号与计数
 */
public class EvtHeadInfo {

    /**
     * 事件头所属的单据ID
     */
    private Long billId;

    private Long evtHeadId;

    private String evtNo;

    /**
     * 已分配的最大行序号
     */
    private int seq;

    /**
     * 事件行总数
     */
    private int totalEvtLineCnt;

    /**
     * 出错的事件行数
     */
    private int errEvtLineCnt;

    /**
     * 事件行生成状态是否已写回事件头
     */
    private boolean evtLineStatusFlushDBFlag;

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getEvtHeadId() {
        return evtHeadId;
    }

    public void setEvtHeadId(Long evtHeadId) {
        this.evtHeadId = evtHeadId;
    }

    public String getEvtNo() {
        return evtNo;
    }

    public void setEvtNo(String evtNo) {
        this.evtNo = evtNo;
    }

    /**
     * 下一事件行的序号，从1起
     */
    public int nextSeq() {
        // The increment happens before the return, so seq starts at 0 and the first call gives 1,
        // then 2 and 3. The field always holds the last number handed out.
        return ++seq;
    }

    public int getTotalEvtLineCnt() {
        return totalEvtLineCnt;
    }

    public void addTotalEvtLineCnt() {
        totalEvtLineCnt++;
    }

    public int getErrEvtLineCnt() {
        return errEvtLineCnt;
    }

    public void addErrEvtLineCnt() {
        errEvtLineCnt++;
    }

    /**
     * Defaults to false until the setter is called.
     */
    public boolean isEvtLineStatusFlushDBFlag() {
        return evtLineStatusFlushDBFlag;
    }

    public void setEvtLineStatusFlushDBFlag(boolean evtLineStatusFlushDBFlag) {
        this.evtLineStatusFlushDBFlag = evtLineStatusFlushDBFlag;
    }
}
