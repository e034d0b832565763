/*
 * A data block that carries a payload together with its group id, new-page and flush flags and a
 * last-in-group mark. It also records the latest stage result reported back through
 * onStageCompleted.
 */
package kd.fi.bd.util.pipe.datablock;

import kd.fi.bd.indexing.constant.CDCStageEnum;

/**
 * 简单数据块：携带数据及其分组、分页标识，并记录最近完成的处理阶段
 *
 * @param <E> 数据类型
 */
public class SimpleAsyncStreamDataBlock<E> implements IAsyncStreamDataBlock<E> {

    /**
     * 数据所属分组
     */
    protected final Object groupId;

    protected final E data;

    /**
     * 是否要求下游新开一页
     */
    protected final int requiredNewPage;

    /**
     * 是否要求下游刷新输出
     */
    protected final int requiredFlush;

    /**
     * 是否为分组内最后一块
     */
    protected final boolean last;

    /**
     * 最近完成的阶段及其结果
     */
    protected volatile CDCStageEnum completedStage;
    protected volatile boolean success;

    public SimpleAsyncStreamDataBlock(Object groupId, E data, int requiredNewPage, int requiredFlush, boolean last) {
        this.groupId = groupId;
        this.data = data;
        this.requiredNewPage = requiredNewPage;
        this.requiredFlush = requiredFlush;
        this.last = last;
    }

    public SimpleAsyncStreamDataBlock(Object groupId, E data, boolean last) {
        // The shorter constructors chain down to the full one: both flags default to 0, last
        // defaults to false and the group defaults to null.
        this(groupId, data, 0, 0, last);
    }

    public SimpleAsyncStreamDataBlock(Object groupId, E data) {
        this(groupId, data, false);
    }

    public SimpleAsyncStreamDataBlock(E data) {
        this(null, data);
    }

    @Override
    public E getData() {
        return data;
    }

    @Override
    public void onStageCompleted(CDCStageEnum completedStageCode, boolean success) {
        // Each report replaces the previous stage and result. Because the fields are volatile,
        // other threads see the latest values.
        this.completedStage = completedStageCode;
        this.success = success;
    }
}
