package kd.fi.v2.fah.getvaluehandle;

import kd.fi.v2.fah.models.event.eventrule.FahEventTrackerConfig;

/**
 * Returns the tracking data for one source bill under the tracker config of an event rule.
 */
public interface ITrackerGetBillEntityService {

    /**
     * 获取跟踪表中对应的跟踪数据
     * 
     * @param config 事件规则中跟踪配置
     * @param sourceBillType 源单单据类型
     * @param sourceBillFieldNum 源单查询出的主实体编码
     * @param sourceBillId 源单单据ID
     */
    Object getTrackerEntityData(FahEventTrackerConfig config, String sourceBillType, String sourceBillFieldNum,
        Long sourceBillId);

}
