package kd.fi.ai.service;

import java.util.Collection;

/**
 * 业务事件生成服务：按已提交的请求(参数中的任务id)为单据生成业务事件
 */
public interface BuildEventService {

    /**
     * @param billType 源单据类型
     * @param billIds  源单据id
     * @param paramStr 参数(JSON)，option 中带 taskid、buildeventmode，可带 fispreview
     * @return 执行结果
     */
    String buildEvt(String billType, Collection<Long> billIds, String paramStr);
}
