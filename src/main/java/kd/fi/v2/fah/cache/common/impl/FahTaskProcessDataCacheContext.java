/*
 * Holds the cache storages of one request in a concurrent map, keyed by the type key combined with
 * the request id. Each new storage receives the request id, the type's config from
 * CacheDataConfigFactory and the external cache manager current at that moment. get and remove
 * look a storage up by the same combined key.
 */
package kd.fi.v2.fah.cache.common.impl;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.fi.v2.fah.cache.common.FahCacheUtilHelper;
import kd.fi.v2.fah.cache.common.IFahTaskProcessDataCacheContext;
import kd.fi.v2.fah.cache.common.ITaskResultCacheManager;
import kd.fi.v2.fah.cache.common.config.CacheDataConfigFactory;

/**
 * 关联FahTaskProcessDataCacheStorage，每次请求对应一个实体对象
 * <p>
 * Description: Fah Task Batch Results cache Context
 */
public class FahTaskProcessDataCacheContext implements IFahTaskProcessDataCacheContext {
    /**
     * getOrDefault is called with the plain type key, not the key combined with the request id.
     */
    private static final CacheDataConfigFactory _CacheCfgFactory = CacheDataConfigFactory.instance;
    /**
     * 当前请求context
     */
    protected final long requestId;

    /**
     * 外部存储处理类
     */
    protected ITaskResultCacheManager distributedCacheEntry;

    /**
     * 每个请求一类对应一个FahTaskProcessDataCacheStorage<CACHE_DATA>
     */
    protected Map<String, FahTaskProcessDataCacheStorage> cacheStorage;

    /**
     * 初始化
     */
    public FahTaskProcessDataCacheContext(long requestId, ITaskResultCacheManager distributedCacheEntry) {
        this.requestId = requestId;
        this.distributedCacheEntry = distributedCacheEntry;
        cacheStorage = new ConcurrentHashMap<>(4);
    }

    @Override
    public <CACHE_DATA extends Serializable> FahTaskProcessDataCacheStorage
    registerCacheType(String cacheTypeKey, Class<CACHE_DATA> cacheDataClass) {
        // On ConcurrentHashMap, computeIfAbsent makes concurrent registrations of one key return
        // the same storage. A later call with a different class gets the existing storage
        // unchanged. If the storage constructor throws IllegalArgumentException (empty key or null
        // config), the exception propagates and no entry is stored.
        return cacheStorage.computeIfAbsent(FahCacheUtilHelper.buildCacheTypeKey(cacheTypeKey, requestId), v ->
                new FahTaskProcessDataCacheStorage<>(requestId, cacheTypeKey, cacheDataClass,
                        _CacheCfgFactory.getOrDefault(cacheTypeKey), distributedCacheEntry)
        );
    }

    @Override
    public FahTaskProcessDataCacheStorage remove(String cacheTypeKey) {
        return cacheStorage.remove(FahCacheUtilHelper.buildCacheTypeKey(cacheTypeKey, requestId));
    }

    @Override
    public FahTaskProcessDataCacheStorage get(String cacheTypeKey) {
        return cacheStorage.get(FahCacheUtilHelper.buildCacheTypeKey(cacheTypeKey, requestId));
    }

    @Override
    public void clear() {
        // Drops the map entries only; clear() is not called on the storages, so their queued items
        // and external entries are not removed by this call.
        cacheStorage.clear();
    }

    @Override
    public int size() {
        return cacheStorage.size();
    }

    @Override
    public boolean isEmpty() {
        return cacheStorage.isEmpty();
    }

    @Override
    public ITaskResultCacheManager getDistributedCacheEntry() {
        return distributedCacheEntry;
    }

    @Override
    public void setDistributedCacheEntry(ITaskResultCacheManager distributedCacheEntry) {
        // Only storages created after this call receive the new manager; existing storages keep
        // their own reference until their own setDistributedCacheEntry is called.
        this.distributedCacheEntry = distributedCacheEntry;
    }
}
