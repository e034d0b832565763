/*
 * Groups event rule lines that share one query, and records that query's selected fields as alias
 * entries keyed by field identifier. getSqlPrefix turns those entries into the select list.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 一组按同一查询取数的事件规则行，及这次查询的取数字段
 */
public class EventRuleLineGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<EventRuleLineCfg> eventRuleLineCfgs = new ArrayList<>();

    /**
     * Keyed by each FieldAliasInfo's item key, which is its field identifier. The iteration order
     * of this storage fixes the column order that getSqlPrefix produces.
     */
    private final BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos = new BaseMutableArrayMapStorage<>();

    public List<EventRuleLineCfg> getEventRuleLineCfgs() {
        return eventRuleLineCfgs;
    }

    public BaseMutableArrayMapStorage<String, FieldAliasInfo> getFieldAliasInfos() {
        return fieldAliasInfos;
    }

    /**
     * 查询的字段列表 "字段路径 别名,字段路径 别名,..."，按取数字段的加入顺序；没有取数字段时为空串
     */
    public String getSqlPrefix() {
        StringBuilder selector = new StringBuilder();
        for (FieldAliasInfo fieldAliasInfo : fieldAliasInfos) {
            // A comma goes before every entry except the first. For example, entries with path a.b
            // and alias x, then path c and alias y, give "a.b x,c y".
            if (selector.length() > 0) {
                selector.append(',');
            }
            // A null query field path is written as the text null, because StringBuilder.append
            // renders null that way.
            selector.append(fieldAliasInfo.getQueryFieldNumber()).append(' ').append(fieldAliasInfo.getAlias());
        }
        return selector.toString();
    }
}
