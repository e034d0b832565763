/*
 * Caches, per source bill and event class, whether business voucher generation is delayed, reading
 * the delaybuildevent field of ai_dapconfig on a cache miss. The map is static and concurrent, so
 * entries are shared by all callers and stay for the life of the class.
 */
package kd.fi.ai.dap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 会计平台配置缓存
 */
public class DapCache {

    private static final Map<String, DapConfig> DAP_CONFIGS = new ConcurrentHashMap<>();

    /**
     * 源单在事件类别下的会计平台配置(ai_dapconfig)，读到后缓存；没有配置时返回 null，下次再读。
     */
    public static DapConfig getDapConfigCache(String entityNumber, Long eventClassID) {
        // The key joins both values with an underscore: billA and 100 give billA_100, and a null
        // event class gives billA_null.
        String key = entityNumber + "_" + eventClassID;
        DapConfig config = DAP_CONFIGS.get(key);
        if (config == null) {
            // A null event class is queried as 0 but cached under the _null key.
            DynamicObject row = QueryServiceHelper.queryOne("ai_dapconfig", "delaybuildevent",
                    new QFilter[] {new QFilter("sourcebill", QCP.equals, entityNumber),
                            new QFilter("eventclass", QCP.equals, eventClassID == null ? 0L : eventClassID)});
            if (row != null) {
                config = new DapConfig(row.getBoolean("delaybuildevent"));
                DAP_CONFIGS.put(key, config);
            }
        }
        return config;
    }
}
