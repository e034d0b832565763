/*
 * Builds cache keys from a trimmed type key and a request id, joined by '#'.
 */
package kd.fi.v2.fah.cache.common;

/**
 * 缓存键的构建工具
 */
public class FahCacheUtilHelper {

    /**
     * 缓存类型与请求id之间的分隔符
     */
    public static final char KEY_SEPARATOR = '#';

    /**
     * 规范缓存类型键：去除首尾空白，因此 " Foo " 与 "Foo" 为同一类型；null原样返回
     */
    public static String buildCacheTypeKey(String cacheTypeKey) {
        return cacheTypeKey == null ? null : cacheTypeKey.trim();
    }

    /**
     * 缓存类型在某次请求内的键，如 ("Foo", 100) 得到 "Foo#100"
     */
    public static String buildCacheTypeKey(String cacheTypeKey, long requestId) {
        // A null type becomes the text null, so (null, 7) gives null#7.
        return buildCacheTypeKey(cacheTypeKey) + KEY_SEPARATOR + requestId;
    }
}
