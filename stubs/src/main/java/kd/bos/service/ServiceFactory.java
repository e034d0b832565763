// Stands in for the host platform's class: reaches a service by its interface, creating the implementation that
// the metadata ("services") names for it.
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.EntityMetadataCache;

public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceInterface) {
        return (T) SERVICES.computeIfAbsent(serviceInterface, type -> {
            String className = EntityMetadataCache.getServiceClass(type.getName());
            if (className == null) {
                throw new IllegalArgumentException("No implementation is registered for " + type.getName());
            }
            try {
                return Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(className, e);
            }
        });
    }
}
