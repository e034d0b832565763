/*
 * A single shared cache in the fah_data region of the platform's distributed sessionless cache. It
 * serves plain keyed entries and batch entries; a batch key extends the type key with '#' and the
 * sequence number. Both kinds of entry share one key space, so a plain key can match a batch key.
 */
package kd.fi.v2.fah.cache.common;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

/**
 * 基于平台分布式缓存的简单数据缓存：按键存取数据，以及按缓存类型键+批次序号存取任务批次结果
 */
public class SimpleDataDistributeCacheService implements ITaskResultCacheManager {

    private static final String CACHE_REGION = "fah_data";

    private static final SimpleDataDistributeCacheService INSTANCE = new SimpleDataDistributeCacheService();

    private final DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(CACHE_REGION);

    public static SimpleDataDistributeCacheService getInstance() {
        return INSTANCE;
    }

    /**
     * 存入数据，有效时长为默认时长
     */
    public void put(String key, Object data) {
        cache.put(key, data, DEFAULT_TIMEOUT_SECONDS);
    }

    /**
     * 取出数据，没有、已过期或不是该类型时返回null
     */
    public <T> T get(String key, Class<T> dataClass) {
        Object data = cache.get(key);
        // isInstance is false for null, so missing data and data of another type both come back as
        // null.
        return dataClass.isInstance(data) ? dataClass.cast(data) : null;
    }

    @Override
    public boolean put(String cacheTypeKey, int batchSeqNo, Object data, int timeoutSeconds) {
        // A type key of Foo#100 with batch 3 is stored under Foo#100#3. The method always returns
        // true.
        cache.put(buildBatchKey(cacheTypeKey, batchSeqNo), data, timeoutSeconds);
        return true;
    }

    @Override
    public <T> T getAndRemove(String cacheTypeKey, int batchSeqNo, Class<T> dataClass) {
        String key = buildBatchKey(cacheTypeKey, batchSeqNo);
        T data = get(key, dataClass);
        // The entry is removed even when its type did not match, so that data is discarded.
        cache.remove(key);
        return data;
    }

    @Override
    public void remove(String cacheTypeKey, int batchSeqNo) {
        cache.remove(buildBatchKey(cacheTypeKey, batchSeqNo));
    }

    private static String buildBatchKey(String cacheTypeKey, int batchSeqNo) {
        return cacheTypeKey + FahCacheUtilHelper.KEY_SEPARATOR + batchSeqNo;
    }
}
