/*
 * Publishes a task's latest status and data in a shared cache region under the key task key + "#"
 * + batch id, so another process polling getStatus with the same key sees it. Each update replaces
 * the whole map, and the entry expires after the timeout given to put. For example, task key "imp"
 * and batch 12 give the key "imp#12".
 */
package kd.fi.v2.fah.task;

import java.util.HashMap;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

/**
 * 后台任务向页面推送状态：以 任务键#批次id 存入平台分布式缓存，页面按同一键轮询读取
 * {"status": 状态, "data": 数据}，后推送的覆盖先推送的
 */
public class FahTaskStatusPushService {

    private static final String CACHE_REGION = "fah_task_status";
    private static final int TIMEOUT_SECONDS = 3600;

    private final String cacheKey;

    public FahTaskStatusPushService(String taskKey, long batchId) {
        this.cacheKey = taskKey + "#" + batchId;
    }

    /**
     * A new map is built for every call and put under the same key, so only the last status and
     * data remain.
     */
    public void updateStatus(int status, String data) {
        Map<String, Object> statusInfo = new HashMap<>(2);
        statusInfo.put("status", status);
        statusInfo.put("data", data);
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(CACHE_REGION);
        cache.put(cacheKey, statusInfo, TIMEOUT_SECONDS);
    }

    /**
     * 最后推送的 {"status": 状态, "data": 数据}，未推送或已过期为 null
     */
    public Map<String, Object> getStatus() {
        // The entry is looked up again in the same region with the same key; nothing is stored
        // locally.
        return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(CACHE_REGION).get(cacheKey);
    }
}
