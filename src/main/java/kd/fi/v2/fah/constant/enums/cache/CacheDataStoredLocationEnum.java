package kd.fi.v2.fah.constant.enums.cache;

/**
 * 缓存数据的存储位置
 */
public enum CacheDataStoredLocationEnum {
    /**
     * 任务上下文(本地列队)
     */
    Task_Context,
    /**
     * 外部分布式缓存
     */
    Distributed
}
