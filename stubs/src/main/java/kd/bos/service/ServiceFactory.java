// Stands in for the host platform's class: reaches a service by its interface, creating (per call) the
// implementation that the metadata ("services") names for it.
package kd.bos.service;

import java.lang.reflect.Constructor;

import kd.bos.entity.EntityMetadataCache;

public class ServiceFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceInterface) {
        String className = EntityMetadataCache.getServiceClass(serviceInterface.getName());
        if (className == null) {
            throw new IllegalArgumentException("No implementation is registered for " + serviceInterface.getName());
        }
        try {
            Class<?> implementation = Class.forName(className);
            // An implementation without a constructor free of parameters is made by its first public one, given nulls.
            for (Constructor<?> constructor : implementation.getConstructors()) {
                if (constructor.getParameterCount() == 0) {
                    return (T) constructor.newInstance();
                }
            }
            Constructor<?> constructor = implementation.getConstructors()[0];
            return (T) constructor.newInstance(new Object[constructor.getParameterCount()]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }
}
