package kd.fi.v2.fah.dto.upstream.service;

/**
 * 自定义查询上游单据的插件：由插件类名创建(需无参构造)，为当前单据找到上游单据的分录
 */
public interface ICustomQueryRelatedBillRecordPlugin {

    /**
     * @return 当前单据ID -> 上游单据分录ID，及未找到的当前单据ID
     */
    QueryUpStreamParentBillRecResult doCustomQueryRelatedBillRecord(CustomQueryRelatedBillInfo queryInfo);
}
