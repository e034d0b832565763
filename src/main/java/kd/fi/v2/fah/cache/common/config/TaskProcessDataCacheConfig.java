/*
 * Settings for caching task data: the capacity of the local queue, and whether overflow may go to
 * the external cache service.
 */
package kd.fi.v2.fah.cache.common.config;

import java.io.Serializable;

/**
 * 任务处理数据缓存的配置：本地列队的容量，以及是否允许使用外部缓存服务
 */
public class TaskProcessDataCacheConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 本地缓存列队最多存放的数据个数
     */
    protected final int maxInternalCacheCnt;

    /**
     * 本地列队已满时是否允许放入外部缓存服务
     */
    protected final boolean allowExternalCacheService;

    public TaskProcessDataCacheConfig(int maxInternalCacheCnt, boolean allowExternalCacheService) {
        this.maxInternalCacheCnt = maxInternalCacheCnt;
        this.allowExternalCacheService = allowExternalCacheService;
    }

    /**
     * 本地列队当前有currentCnt个数据时，能否再放入一个
     */
    public boolean canPutInternalCache(int currentCnt) {
        // With a capacity of 100, 99 stored entries still allow one more and 100 do not. A
        // capacity of 0 or less never allows one.
        return currentCnt < maxInternalCacheCnt;
    }

    public int getMaxInternalCacheCnt() {
        return maxInternalCacheCnt;
    }

    public boolean isAllowExternalCacheService() {
        return allowExternalCacheService;
    }
}
