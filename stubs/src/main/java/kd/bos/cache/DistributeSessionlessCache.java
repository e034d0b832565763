// Stands in for the host platform's class: a cache shared across requests (in memory here).
package kd.bos.cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeSessionlessCache {

    private final Map<String, List<String>> lists = new ConcurrentHashMap<>();

    public String[] getList(String key) {
        List<String> list = lists.get(key);
        return list == null ? new String[0] : list.toArray(new String[0]);
    }
}
