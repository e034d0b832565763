package kd.fi.ai.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 字段树的构建参数: 与 EntityTreeUtil.getEntityFieldNodes(Map) 的参数相同
 * (entityType, dataType, entryNumber, basePropType, maxLevel, filterField, SearchText)
 */
public class EntityFieldTreeOption {

    private final Map<String, Object> param;

    public EntityFieldTreeOption(Map<String, Object> param) {
        this.param = new HashMap<>(param);
    }

    public Map<String, Object> getParam() {
        return param;
    }
}
