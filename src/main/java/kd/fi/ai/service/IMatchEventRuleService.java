package kd.fi.ai.service;

import java.util.Collection;
import java.util.function.Consumer;

import kd.fi.v2.fah.event.EventGenerateParam;
import kd.fi.v2.fah.job.IFahJobContext;

/**
 * 事件分流服务：单据按分流方案匹配事件生成规则，匹配结果交给事件生成
 */
public interface IMatchEventRuleService {

    /**
     * 按单据类型的分流方案为单据匹配事件生成规则，每个生成规则的一批单据(分录)交给 consumer 生成事件；
     * 未匹配的单据记入请求的跳过或失败单据
     */
    void dispatchSchemeEvtRules(String billType, Collection<Long> billIds, IFahJobContext fahJobContext,
                                Consumer<EventGenerateParam> consumer);
}
