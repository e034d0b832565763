/*
 * Keeps one cache storage per data type for a single request, with each type key mapped to one
 * FahTaskProcessDataCacheStorage. The abstract methods register, fetch and drop storages by string
 * key and hold the external cache manager. The default methods derive the key from a class's
 * simple name and pass it to those methods. put registers the runtime class of its argument on
 * first use and then appends the value, so callers need no separate registration step.
 */
package kd.fi.v2.fah.cache.common;

import java.io.Serializable;
import java.util.function.Function;

import kd.fi.v2.fah.cache.common.impl.FahTaskProcessDataCacheStorage;
import kd.fi.v2.fah.constant.enums.cache.CacheDataStoredLocationEnum;

/**
 * 关联FahTaskProcessDataCacheStorage，每次请求对应一个实体对象
 * <p>
 * Description: Fah Task Batch Results cache Context
 */
public interface IFahTaskProcessDataCacheContext {

    /**
     * 注册缓存类型
     *
     * @param cacheTypeKey
     * @param cacheDataClass
     * @param <CACHE_DATA>
     */
    public <CACHE_DATA extends Serializable> FahTaskProcessDataCacheStorage<CACHE_DATA>
    registerCacheType(String cacheTypeKey, Class<CACHE_DATA> cacheDataClass);

    /**
     * 移除
     *
     * @param cacheTypeKey
     */
    public FahTaskProcessDataCacheStorage remove(String cacheTypeKey);

    /**
     * get
     *
     * @param cacheTypeKey
     */
    public FahTaskProcessDataCacheStorage get(String cacheTypeKey);

    /**
     * 清理
     */
    public void clear();

    /**
     * 大小
     */
    public int size();

    /**
     * 判空
     */
    public boolean isEmpty();

    /**
     * 获取外部存储处理类
     */
    public ITaskResultCacheManager getDistributedCacheEntry();

    /**
     * 设置外部存储处理类
     */
    public void setDistributedCacheEntry(ITaskResultCacheManager distributedCacheEntry);

    /**
     * 注册类型存储类型，没有定义时生成default的配置
     * <p>
     * 注册以class name为cacheTypeKey
     *
     * @param cacheDataClass
     */
    default public <CACHE_DATA extends Serializable> FahTaskProcessDataCacheStorage
    registerCacheType(Class<CACHE_DATA> cacheDataClass) {
        // The key is the simple name only, so classes with the same simple name in different
        // packages share one storage; com.a.Item and com.b.Item both map to "Item".
        return registerCacheType(cacheDataClass.getSimpleName(), cacheDataClass);
    }

    /**
     * 添加数据：按数据类型注册缓存（已注册则复用）后存入
     * <p>
     * 注册以class name为cacheTypeKey
     *
     * @param cacheData
     */
    default public CacheDataStoredLocationEnum put(Serializable cacheData) {
        // A null argument throws NullPointerException from getClass(), before the storage's own
        // null check is reached.
        return registerCacheType(cacheData.getClass()).put(cacheData);
    }

    /**
     * 移除
     */
    default public FahTaskProcessDataCacheStorage removeByClassType(Class cacheDataClass) {
        if (cacheDataClass != null) {
            // A null class returns null here, unlike getByClassType, which calls getSimpleName()
            // on its argument directly and so throws on null.
            return remove(cacheDataClass.getSimpleName());
        }
        return null;
    }

    /**
     * get 处理
     */
    default public FahTaskProcessDataCacheStorage getByClassType(Class cacheDataClass) {
        return get(cacheDataClass.getSimpleName());
    }

    /**
     * 访问(线程安全)方式
     *
     * @param cacheDataClass
     * @param consumerFunc
     */
    default public <T> T accessCacheStorageByClassType(Class cacheDataClass,
                                                       Function<FahTaskProcessDataCacheStorage, T> consumerFunc) {
        return accessCacheStorage(cacheDataClass.getSimpleName(), consumerFunc);
    }

    /**
     * 访问(线程安全)方式
     *
     * @param cacheTypeKey
     * @param consumerFunc
     */
    default public <T> T accessCacheStorage(String cacheTypeKey,
                                            Function<FahTaskProcessDataCacheStorage, T> consumerFunc) {
        // The key goes through the one-argument buildCacheTypeKey first, and the get in
        // FahTaskProcessDataCacheContext builds the key again with the request id. When no storage
        // is found, the function is not called and null is returned, which looks the same as a
        // function that itself returns null.
        FahTaskProcessDataCacheStorage wrapper = get(FahCacheUtilHelper.buildCacheTypeKey(cacheTypeKey));
        return wrapper == null ? null : consumerFunc.apply(wrapper);
    }
}
