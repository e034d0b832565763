package kd.fi.v2.fah.datasource;

import java.util.Collection;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineGroup;

/**
 * 帐务数据集查询服务
 *
 */
public interface IQueryDataSource {
    
    /**
     * 根据规则查询数据集
     * 
     * @param IDs  数据ID集合
     * @param ruleGroup 规则
     * @param orderby 排序
     * @param top 返回行数（for查询）
     * @return  DataSet
     */
   DataSet queryDataFromRule(Collection<Object> IDs, EventRuleLineGroup ruleGroup, String orderby, int top);

    /**
     * 根据selector，查询数据集
     * 
     * @param IDs 数据ID集合
     * @param selector
     * @param orderby
     * @param top 返回行数（for查询）
     * @return DataSet
     */
   DataSet queryDataFromSelector(Collection<Object> IDs, String selector, String orderby, int top);


    /**
     * 根据selector，查询数据集
     * @param IDs 源单ID集合
     * @param sourceEntityName 分录实体编号
     * @param entryIds 分录或其下级分录ID集合
     * @param selector
     * @param orderby
     * @param top 返回行数（for查询）
     * @return DataSet
     */
    DataSet queryEntryDataFromSelector(Collection<Long> IDs, String sourceEntityName, Collection<Long> entryIds, String selector, String orderby, int top);

    /**
     * 查询数据集
     * @param IDs 数据ID集合
     * @param filter 基础数据过滤条件
     * @param selector
     * @param orderby 排序
     * @param top 返回行数（for查询）
     * @return DataSet
     */
    DataSet queryBillDataInfo(Collection<Object> IDs, QFilter filter, String selector, String orderby, int top);
}
