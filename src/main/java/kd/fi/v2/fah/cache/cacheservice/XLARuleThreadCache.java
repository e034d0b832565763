/*
 * Caches, for each thread, the accounting rule model of an event rule and the group-and-merge rule
 * model. Each model is built through its util class the first time it is requested.
 */
package kd.fi.v2.fah.cache.cacheservice;

import kd.bos.cache.ThreadCache;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;
import kd.fi.v2.fah.models.xla.XLARuleModelConfig;
import kd.fi.v2.fah.util.FahGroupMergeModelUtil;
import kd.fi.v2.fah.util.FahXLARuleModelUtil;

/**
 * 生成分录及凭证合并用规则模型的线程级缓存：同一线程(请求)内每个模型只构建一次
 */
public class XLARuleThreadCache {

    private static final String KEY_PREFIX = XLARuleThreadCache.class.getName();

    /**
     * 事件规则所用的(启用的)会计规则模型
     */
    public static XLARuleModelConfig getXLARuleModelConfigCached(Long eventRuleId) {
        // Each key joins the class name, a kind tag and the id, so an event rule and a merge rule
        // that share an id get separate entries.
        return ThreadCache.get(KEY_PREFIX + ".xlaRule." + eventRuleId,
            () -> FahXLARuleModelUtil.getXLARuleModelConfig(eventRuleId));
    }

    /**
     * 分组合并规则模型；id为0时为null(不缓存)
     */
    public static GroupAndMergeRuleModel getGroupAndMergeRuleModelCached(Long groupMergeRuleId) {
        return ThreadCache.get(KEY_PREFIX + ".groupMergeRule." + groupMergeRuleId,
            () -> FahGroupMergeModelUtil.getGroupAndMergeRuleModel(groupMergeRuleId));
    }
}
