package kd.fi.ai.service;

import java.util.Collection;

/**
 * 冲销单据的总账凭证、分录凭证(XLA)和业务事件
 */
public interface IReverseGLAndAcctJEService {

    /**
     * @param billType 源单类型
     * @param ids 源单ID
     * @param paramStr 要执行的任务组编码，逗号分隔；为null时执行请求的全部任务组
     * @return JSON：requestId 请求ID，出错时 errorMsg 错误信息
     */
    String reverseGLAndAcctJE(String billType, Collection<Long> ids, String paramStr);
}
