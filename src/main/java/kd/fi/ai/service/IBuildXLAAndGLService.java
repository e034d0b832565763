package kd.fi.ai.service;

import java.util.Collection;

/**
 * 业务事件 - 分录凭证 - 总账凭证 一揽子生成服务
 */
public interface IBuildXLAAndGLService {

    /**
     * @param billType 源单据类型
     * @param billIds  源单据id
     * @param paramStr 操作参数(JSON)：includeTaskGrp、orgs、startDate、endDate、billstatus、isPreview
     * @return 执行结果(JSON)：requestId，出错时带 errorMsg
     */
    String buildXLAAndGL(String billType, Collection<Long> billIds, String paramStr);
}
