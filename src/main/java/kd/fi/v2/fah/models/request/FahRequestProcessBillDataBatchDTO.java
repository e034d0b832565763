/*
 * Holds one processing batch of a request as slots in a nine-element object array addressed by the
 * IDX_ constants, plus the source bill ids the batch covers. Typed getters and setters cast to and
 * from those slots and are excluded from fastjson and Jackson output. buildBatchEntries splits the
 * bill ids into chunks of insert rows, taking row ids from a caller-supplied provider. The batch
 * id must be set before it is called.
 */
package kd.fi.v2.fah.models.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import kd.fi.v2.fah.models.valueset.base.SimpleBaseValueSet;
import kd.fi.v2.fah.storage.impl.MutableArrayStorage;

/**
 * 数据批
 */
public class FahRequestProcessBillDataBatchDTO extends SimpleBaseValueSet<Object> {
    //各字段在存储数组中的索引
    public static int IDX_PK = 0;
    /**
     * IDX_Status is the last slot, so storage has IDX_Status + 1 = 9 slots.
     */
    public static int IDX_RequestId = 1;
    public static int IDX_SeqNo = 2;
    public static int IDX_SrcBillType = 3;
    public static int IDX_ExcuteStartTime = 4;
    public static int IDX_ExcuteEndTime = 5;
    public static int IDX_RecCnt = 6;
    public static int IDX_LockInstanceId = 7;
    public static int IDX_Status = 8;

    private Collection<Long> srcBillIds;

    /**
     * Every slot starts null, so the primitive getters for sequence number, record count and
     * status throw on unboxing until their setter runs.
     */
    public FahRequestProcessBillDataBatchDTO() {
        _storageData = new MutableArrayStorage(IDX_Status + 1,Object.class);
    }

    /**
     * The batch id slot is still null after this constructor, so set it before building entries.
     */
    public FahRequestProcessBillDataBatchDTO(long requestId, int batchSeqNo,
                                             String srcBillType) {
        this();
        _storageData.set(IDX_RequestId,requestId);
        _storageData.set(IDX_SeqNo,batchSeqNo);
        _storageData.set(IDX_SrcBillType,srcBillType);
    }

    @Override
    public String toString() {
        return "FahRequestProcessBillDataBatchDTO{" +
                "_storageData=" + _storageData +
                ", srcBillIds=" + srcBillIds +
                '}';
    }

    /**
     * 按批次大小构建批量写入的分录行
     */
    public Iterator<List<Object[]>> buildBatchEntries(int batchSize, Function<Integer, long[]> idProvider) {
        // With no bill ids the iterator yields no chunks and idProvider is never called.
        if(srcBillIds == null || srcBillIds.isEmpty()){
            return Collections.emptyIterator();
        }

        return new Iterator<List<Object[]>>() {

            final Iterator<Long> srcBillIdIt = srcBillIds.iterator();
            // Read once when the iterator is created; a null batch id throws on unboxing at that
            // point.
            final long batchId = (long) __getValueByIndex(IDX_PK);
            final int _batchSize = batchSize;
            final Function<Integer, long[]> _idProvider = idProvider;

            final int totalEntryCnt = srcBillIds.size();

            @Override
            public boolean hasNext() {
                return srcBillIdIt.hasNext();
            }

            @Override
            public List<Object[]> next() {
                if(hasNext()){
                    // Asks for min(total bill count, batchSize) ids for every chunk, based on the
                    // total rather than the remainder: 5 bills with batch size 2 request 2 ids
                    // three times, and the last chunk uses one of them.
                    long[] id_cache = _idProvider.apply(totalEntryCnt >= _batchSize ? _batchSize : totalEntryCnt);
                    int genCnt = 0;

                    //每行: id, 批id, 序号, 单据id
                    List<Object[]> resultBatch = new ArrayList<>(id_cache.length);
                    while(genCnt < batchSize && srcBillIdIt.hasNext() ){
                        // genCnt++ runs before genCnt is read, so the sequence inside each chunk
                        // is 1-based: id_cache[0] and id_cache[1] pair with sequences 1 and 2,
                        // restarting for each chunk.
                        resultBatch.add(new Object[]{ id_cache[genCnt++], batchId, genCnt, srcBillIdIt.next() });
                    }
                    return resultBatch;
                }
                // Calling next after the last chunk throws this instead of NoSuchElementException.
                throw new ArrayIndexOutOfBoundsException();
            }
        };
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        return (Long) __getValueByIndex(IDX_PK);
    }

    public void setId(Long id) {
        __setValueByIndex(IDX_PK,id);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getRequestId() {
        return (Long) __getValueByIndex(IDX_RequestId);
    }

    public void setRequestId(Long requestId) {
        __setValueByIndex(IDX_RequestId,requestId);
    }

    /**
     * Casts the stored Integer back to int; a slot never set throws here.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public int getSeqNo() {
        return (int) __getValueByIndex(IDX_SeqNo);
    }

    public void setSeqNo(int seqNo) {
        __setValueByIndex(IDX_SeqNo,seqNo);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getSrcBillType() {
        return (String) __getValueByIndex(IDX_SrcBillType);
    }

    public void setSrcBillType(String srcBillType) {
        __setValueByIndex(IDX_SrcBillType,srcBillType);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Date getExcuteStartTime() {
        return (Date) __getValueByIndex(IDX_ExcuteStartTime);
    }

    public void setExcuteStartTime(Date excuteStartTime) {
        __setValueByIndex(IDX_ExcuteStartTime,excuteStartTime);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Date getExcuteEndTime() {
        return (Date) __getValueByIndex(IDX_ExcuteEndTime);
    }

    public void setExcuteEndTime(Date excuteEndTime) {
        __setValueByIndex(IDX_ExcuteEndTime,excuteEndTime);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public int getRecCnt() {
        return (int) __getValueByIndex(IDX_RecCnt);
    }

    public void setRecCnt(int recCnt) {
        __setValueByIndex(IDX_RecCnt,recCnt);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getLockInstanceId() {
        return (String) __getValueByIndex(IDX_LockInstanceId);
    }

    public void setLockInstanceId(String lockInstanceId) {
        __setValueByIndex(IDX_LockInstanceId,lockInstanceId);
    }

    /**
     * Stored as a boxed Character by the setter; reading it before any set throws.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public char getStatus() {
        return (char) __getValueByIndex(IDX_Status);
    }

    public void setStatus(char status) {
        __setValueByIndex(IDX_Status,status);
    }

    /**
     * Getter and setter share the caller's collection, so buildBatchEntries iterates whatever it
     * holds when the iterator is created.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Collection<Long> getSrcBillIds() {
        return srcBillIds;
    }

    public void setSrcBillIds(Collection<Long> srcBillIds) {
        this.srcBillIds = srcBillIds;
    }
}
