// Stands in for the host platform's class: values kept for the current request (thread) only.
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ThreadCache {

    private static final ThreadLocal<Map<String, Object>> VALUES = ThreadLocal.withInitial(HashMap::new);

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        return (T) VALUES.get().get(key);
    }

    /**
     * The value kept under the key, else the supplier's value, kept when not null. The supplier may itself read and
     * fill the cache (one cached model built from others).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Supplier<T> supplier) {
        Map<String, Object> values = VALUES.get();
        Object value = values.get(key);
        if (value == null) {
            value = supplier.get();
            if (value != null) {
                values.put(key, value);
            }
        }
        return (T) value;
    }

    public static void put(String key, Object value) {
        VALUES.get().put(key, value);
    }

    public static void remove(String key) {
        VALUES.get().remove(key);
    }

    /**
     * Ends the request: forgets every value.
     */
    public static void clear() {
        VALUES.get().clear();
    }
}
