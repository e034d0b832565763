// Stands in for the host platform's class: a cache shared across requests (in memory here).
package kd.bos.cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeSessionlessCache {

    private final Map<String, List<String>> lists = new ConcurrentHashMap<>();
    /** key -> {value, expiry time in ms} */
    private final Map<String, Object[]> values = new ConcurrentHashMap<>();

    public String[] getList(String key) {
        List<String> list = lists.get(key);
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    /**
     * Keeps the value under the key for timeoutSeconds, replacing what the key held.
     */
    public void put(String key, Object value, int timeoutSeconds) {
        values.put(key, new Object[] {value, System.currentTimeMillis() + timeoutSeconds * 1000L});
    }

    /**
     * The value under the key, null when there is none or it has expired.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        Object[] entry = values.get(key);
        if (entry == null) {
            return null;
        }
        if ((Long) entry[1] < System.currentTimeMillis()) {
            values.remove(key, entry);
            return null;
        }
        return (T) entry[0];
    }

    public void remove(String key) {
        values.remove(key);
    }
}
