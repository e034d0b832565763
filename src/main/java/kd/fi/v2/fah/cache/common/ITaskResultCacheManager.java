/*
 * Defines a cache for task batch results, addressed by a per-request type key plus a batch
 * sequence number, with a default lifetime of 3600 seconds.
 */
package kd.fi.v2.fah.cache.common;

/**
 * 任务批次结果的外部缓存服务：按缓存类型键及批次序号存取数据
 */
public interface ITaskResultCacheManager {

    /**
     * 未指定时的缓存有效时长(秒)
     */
    int DEFAULT_TIMEOUT_SECONDS = 3600;

    /**
     * 某次请求内某类缓存的类型键，与FahCacheUtilHelper构建的键一致
     *
     * @param requestId 请求id
     * @param cacheType 缓存类型，取其文本(如任务组枚举的名称)
     */
    default String buildCacheTypeKey(long requestId, Object cacheType) {
        // String.valueOf turns a null type into the text null before trimming and joining, so (7,
        // null) gives null#7.
        return FahCacheUtilHelper.buildCacheTypeKey(String.valueOf(cacheType), requestId);
    }

    /**
     * 存入批次数据，已有同一批次的数据时覆盖
     *
     * @param timeoutSeconds 有效时长(秒)
     * @return 是否存入成功
     */
    boolean put(String cacheTypeKey, int batchSeqNo, Object data, int timeoutSeconds);

    default boolean put(String cacheTypeKey, int batchSeqNo, Object data) {
        return put(cacheTypeKey, batchSeqNo, data, DEFAULT_TIMEOUT_SECONDS);
    }

    /**
     * 取出批次数据并从缓存中删除，没有时返回null
     */
    <T> T getAndRemove(String cacheTypeKey, int batchSeqNo, Class<T> dataClass);

    void remove(String cacheTypeKey, int batchSeqNo);
}
