/*
 * Caches one instance per requested class, created by reflection through its public no-argument
 * constructor on the first request.
 */
package kd.fi.v2.fah.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据访问对象的单例工厂：每个类一个实例，由公共无参构造创建
 */
public class DaoFactory {

    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> daoClass) {
        return (T) INSTANCES.computeIfAbsent(daoClass, k -> {
            try {
                return k.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A missing or non-public constructor surfaces as an IllegalStateException, and
                // computeIfAbsent then stores nothing for that class.
                throw new IllegalStateException("Cannot create " + k.getName(), e);
            }
        });
    }
}
