/*
 * Holds the mutable working state for building events from one batch of source bills: dispatch and
 * request ids, the bill and entry being processed, column aliases, rule configuration, and sets
 * that record successful and repeated bills. Two insert builders, one for event headers and one
 * for temporary event lines, are created with the object and accumulate parameter rows until
 * clearAllSqlParamData empties them. pollEventId and pollEventNo hand out one value per call from
 * internal queues, refilling them in blocks sized by sourceEntryIds. sourceEntryIds must therefore
 * be set before the first poll, and createTime as well before the first event number.
 */
package kd.fi.v2.fah.dao.event.context;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.fi.v2.fah.event.EvtHeadInfo;
import kd.fi.v2.fah.job.IFahJobContext;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.sqlbuilder.CreateSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.utils.EventDataUtil;

public class BuildEvtContext {

    // 分片id
    private Long dispatchId;
    //请求id
    private Long requestId;

    //分区编码
    private AtomicInteger partitionGrpCode;

    //单据类型标识
    private String billType;
    //分录表标识
    private String sourceEntry;

    /**
     * Besides naming the entries, its size sets how many event ids and event numbers each queue
     * refill generates; a null list makes either poll throw NullPointerException once its queue is
     * empty.
     */
    private List<Long> sourceEntryIds;
    /**
     * 原系统类型
     */
    private Integer srcSysType;
    //原系统ID
    private Long srcSysId;

    //原始单据ID
    private Collection<Long> billIds;
    //isPreview
    private boolean fisPreview;

    //任务时间
    private Date createTime;
    // 对应单据主表的单据id的别名
    private String srcBillPkColumnName;

    //已登记日期字段名
    private String bookedDateAlias;
    //业务日期字段名
    private String bizDateAlias;

    // 当前单据id最后一个
    private Long currRowBillId;

    /**
     * No logic in this class reads this value; it is only stored and returned.
     */
    private Long lastRowBillId;

    // 是否完成了处理
    private boolean isFinish;

    // 是否单行分录组
    private boolean singleLineGroup;
    //单行分录组，单据id和单据分录id映射关系，无序
    private Map<Long, Long> lastRowSrcBillEntryIdMap = new HashMap<>(8);

    // 成功处理的单据id
    private Set<Long> successBillIds = new HashSet<>(8);
    // 任务上下文
    private IFahJobContext fahJobContext;

    /**
     * Pre-generated event numbers, consumed in FIFO order by pollEventNo; final, so it is only
     * refilled and never replaced.
     */
    private final Queue<String> eventNoQueue = new LinkedList<>();

    /**
     * Pre-generated event header ids, consumed in FIFO order by pollEventId; final, so it is only
     * refilled and never replaced.
     */
    private final Queue<Long> eventIdQueue = new LinkedList<>();

    /**
     * Only stored and returned here; it stays 0 until set.
     */
    private int bigEntrySizeConfig;
    //事件规则模型配置
    private EventRuleModelCfg ruleModelCfg;
    //已发生事件头信息
    private Map<Long, EvtHeadInfo> evtHeadInfoMap;
    //行类型启停用数据
    private Map<Long, Boolean> lineTypeEnableMap;

    /**
     * Returns the live map, so entries a caller puts into it are seen by every other holder of
     * this context.
     */
    public Map<Long, Long> getLastRowSrcBillEntryIdMap() {
        return lastRowSrcBillEntryIdMap;
    }

    /**
     * Replaces the initial empty map outright; any entries already in the old map are not carried
     * over.
     */
    public void setLastRowSrcBillEntryIdMap(Map<Long, Long> lastRowSrcBillEntryIdMap) {
        this.lastRowSrcBillEntryIdMap = lastRowSrcBillEntryIdMap;
    }

    // 头数据批量插入sql builder
    private BaseInsertSqlBuilder headBuilder = CreateSqlBuilder.createEventHead();
    //新增暂存表插入sql builder
    private BaseInsertSqlBuilder lineTmpBuilder = CreateSqlBuilder.createEventLineTmp();

    public Long getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(Long dispatchId) {
        this.dispatchId = dispatchId;
    }

    public Map<Long, EvtHeadInfo> getEvtHeadInfoMap() {
        return evtHeadInfoMap;
    }

    public void setEvtHeadInfoMap(Map<Long, EvtHeadInfo> evtHeadInfoMap) {
        this.evtHeadInfoMap = evtHeadInfoMap;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Integer getSrcSysType() {
        return srcSysType;
    }

    public void setSrcSysType(Integer srcSysType) {
        this.srcSysType = srcSysType;
    }

    public Long getSrcSysId() {
        return srcSysId;
    }

    public void setSrcSysId(Long srcSysId) {
        this.srcSysId = srcSysId;
    }

    /**
     * The builder is created when the field is initialised; it may later be set to null, which
     * clearAllSqlParamData tolerates by skipping it.
     */
    public BaseInsertSqlBuilder getHeadBuilder() {
        return headBuilder;
    }

    public void setHeadBuilder(BaseInsertSqlBuilder headBuilder) {
        this.headBuilder = headBuilder;
    }

    public BaseInsertSqlBuilder getLineTmpBuilder() {
        return lineTmpBuilder;
    }

    public void setLineTmpBuilder(BaseInsertSqlBuilder lineTmpBuilder) {
        this.lineTmpBuilder = lineTmpBuilder;
    }

    /**
     * The backing field is declared further down the class; field order does not matter for access
     * in Java.
     */
    public boolean isCurrBillFinished() {
        return currBillFinished;
    }

    public void setCurrBillFinished(boolean currBillFinished) {
        this.currBillFinished = currBillFinished;
    }

    /**
     * 主表的当前单据
     */
    private Long currBillId;

    /**
     * 当前单据是否完成处理
     */
    private boolean currBillFinished;

    /**
     * 重复的单据ids
     */
    private Set<Long> repeatBillIds = new HashSet<>(8);

    /**
     * 组装的每条行数据，一个元素是一行
     * 恒定是一个元素一个行数据
     */
    List<Object[]> detailInfoList = new LinkedList<>();

    public Long getCurrBillId() {
        return currBillId;
    }

    public void setCurrBillId(Long currBillId) {
        this.currBillId = currBillId;
    }

    public String getBillType() {
        return billType;
    }

    public String getSourceEntry() {
        return sourceEntry;
    }

    public void setSourceEntry(String sourceEntry) {
        this.sourceEntry = sourceEntry;
    }

    public List<Long> getSourceEntryIds() {
        return sourceEntryIds;
    }

    public void setSourceEntryIds(List<Long> sourceEntryIds) {
        this.sourceEntryIds = sourceEntryIds;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public Collection<Long> getBillIds() {
        return billIds;
    }

    public void setBillIds(Collection<Long> billIds) {
        this.billIds = billIds;
    }

    public Long getCurrRowBillId() {
        return currRowBillId;
    }

    public void setCurrRowBillId(Long currRowBillId) {
        this.currRowBillId = currRowBillId;
    }

    public Long getLastRowBillId() {
        return lastRowBillId;
    }

    public void setLastRowBillId(Long lastRowBillId) {
        this.lastRowBillId = lastRowBillId;
    }

    public EventRuleModelCfg getRuleModelCfg() {
        return ruleModelCfg;
    }

    public void setRuleModelCfg(EventRuleModelCfg ruleModelCfg) {
        this.ruleModelCfg = ruleModelCfg;
    }

    public Set<Long> getRepeatBillIds() {
        return repeatBillIds;
    }

    public void setRepeatBillIds(Set<Long> repeatBillIds) {
        this.repeatBillIds = repeatBillIds;
    }
    /**
     * There is no setter; callers append rows directly to this live LinkedList, one Object[] per
     * row.
     */
    public List<Object[]> getDetailInfoList() {
        return detailInfoList;
    }

    public Map<Long, Boolean> getLineTypeEnableMap() {
        return lineTypeEnableMap;
    }

    public void setLineTypeEnableMap(Map<Long, Boolean> lineTypeEnableMap) {
        this.lineTypeEnableMap = lineTypeEnableMap;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public boolean isSingleLineGroup() {
        return singleLineGroup;
    }

    public void setSingleLineGroup(boolean singleLineGroup) {
        this.singleLineGroup = singleLineGroup;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getSrcBillPkColumnName() {
        return srcBillPkColumnName;
    }

    public void setSrcBillPkColumnName(String srcBillPkColumnName) {
        this.srcBillPkColumnName = srcBillPkColumnName;
    }

    public String getBookedDateAlias() {
        return bookedDateAlias;
    }

    public void setBookedDateAlias(String bookedDateAlias) {
        this.bookedDateAlias = bookedDateAlias;
    }

    public String getBizDateAlias() {
        return bizDateAlias;
    }

    public void setBizDateAlias(String bizDateAlias) {
        this.bizDateAlias = bizDateAlias;
    }

    public IFahJobContext getFahJobContext() {
        return fahJobContext;
    }

    public void setFahJobContext(IFahJobContext fahJobContext) {
        this.fahJobContext = fahJobContext;
    }

    /**
     * Null checks are needed because the builder setters accept null. Only the buffered parameter
     * data is cleared, and the builder objects are kept for the next batch.
     */
    public void clearAllSqlParamData() {
        if (headBuilder != null) {
            this.headBuilder.clearSqlParamData();
        }
        if (lineTmpBuilder != null) {
            this.lineTmpBuilder.clearSqlParamData();
        }
    }

    public Set<Long> getSuccessBillIds() {
        return successBillIds;
    }

    public void setSuccessBillIds(Set<Long> successBillIds) {
        this.successBillIds = successBillIds;
    }

    /**
     * Preview flag; false by default.
     */
    public boolean getFisPreview() {
        return fisPreview;
    }

    public void setFisPreview(boolean fisPreview) {
        this.fisPreview = fisPreview;
    }

    public int getBigEntrySizeConfig() {
        return bigEntrySizeConfig;
    }

    public void setBigEntrySizeConfig(int bigEntrySizeConfig) {
        this.bigEntrySizeConfig = bigEntrySizeConfig;
    }

    public AtomicInteger getPartitionGrpCode() {
        return partitionGrpCode;
    }

    /**
     * The given AtomicInteger itself is held, so increments made through this context are seen by
     * every other holder of the same instance.
     */
    public void setPartitionGrpCode(AtomicInteger partitionGrpCode) {
        this.partitionGrpCode = partitionGrpCode;
    }

    /**
     * Example: with three source entries, the first call finds the queue empty, generates three
     * ids, and returns the first of them. The next two calls return the queued ids, and the fourth
     * call triggers another refill of three.
     */
    public Long pollEventId() {
        Long eventId = eventIdQueue.poll();
        if (null == eventId) {
            // Ids are requested in one block under the event header table name, with one id per
            // source entry.
            long[] longIds = DB.genLongIds("t_fah_event_header", this.sourceEntryIds.size());
            eventIdQueue.addAll(Arrays.stream(longIds).boxed().collect(Collectors.toList()));
            eventId = eventIdQueue.poll();
        }
        return eventId;
    }

    public String pollEventNo() {
        String eventNo = eventNoQueue.poll();
        if (null == eventNo) {
            // Event numbers are generated from the task time, so createTime must be set first,
            // with one number per source entry.
            List<String> eventNoList = EventDataUtil.genEventNoString(this.createTime, this.sourceEntryIds.size());
            eventNoQueue.addAll(eventNoList);
            eventNo = eventNoQueue.poll();
        }
        return eventNo;
    }
}
