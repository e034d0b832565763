/*
 * Hands out cache settings from one shared instance. Every type key, null included, gets the same
 * default object: 100 local entries, with the external cache allowed.
 */
package kd.fi.v2.fah.cache.common.config;

/**
 * 按缓存类型提供缓存配置
 */
public class CacheDataConfigFactory {

    public static final CacheDataConfigFactory instance = new CacheDataConfigFactory();

    /**
     * 默认配置：本地列队最多100个，超出后允许使用外部缓存服务
     */
    protected static final int DEFAULT_MAX_INTERNAL_CACHE_CNT = 100;

    protected final TaskProcessDataCacheConfig defaultConfig =
            new TaskProcessDataCacheConfig(DEFAULT_MAX_INTERNAL_CACHE_CNT, true);

    protected CacheDataConfigFactory() {
    }

    /**
     * 获取缓存类型的配置。目前没有按类型单独定义的配置，各类型都使用同一份默认配置
     */
    public TaskProcessDataCacheConfig getOrDefault(String cacheTypeKey) {
        return defaultConfig;
    }
}
