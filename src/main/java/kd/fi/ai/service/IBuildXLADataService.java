package kd.fi.ai.service;

import java.util.Collection;

/**
 * 由业务事件生成核算数据(分录)的服务
 */
public interface IBuildXLADataService {

    /**
     * 为事件生成分录
     *
     * @param billIds 事件id
     * @return 分录全部生成成功的事件id
     */
    Collection<Long> generateXLAData(Collection<Long> billIds);
}
